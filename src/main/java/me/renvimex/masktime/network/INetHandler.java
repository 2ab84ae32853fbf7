package me.renvimex.masktime.network;

import me.renvimex.masktime.bean.MaskCommentResult;
import me.renvimex.masktime.bean.MaskDetailResult;
import me.renvimex.masktime.bean.MaskListResult;
import me.renvimex.masktime.bean.ShareContentResult;
import me.renvimex.masktime.bean.VersionInfoResult;
import me.renvimex.masktime.network.result.BaseResult;
import me.renvimex.masktime.network.result.BindingAccountResult;
import me.renvimex.masktime.network.result.ExpressionsResult;
import me.renvimex.masktime.network.result.HistoryResult;
import me.renvimex.masktime.network.result.JoinTimeResult;
import me.renvimex.masktime.network.result.MaskInfoResult;
import me.renvimex.masktime.network.result.MaskInfosResult;
import me.renvimex.masktime.network.result.MessageResult;
import me.renvimex.masktime.network.result.PlansResult;
import me.renvimex.masktime.network.result.QuestionScoreResult;
import me.renvimex.masktime.network.result.QuestionnaireResult;
import me.renvimex.masktime.network.result.SurveyBean;
import me.renvimex.masktime.network.result.SwitchResult;
import me.renvimex.masktime.network.result.TimeAdditionResult;
import me.renvimex.masktime.network.result.UnreadMessageResult;
import me.renvimex.masktime.network.result.UpdateUserMaskLibResult;
import me.renvimex.masktime.network.result.UserInfoResult;
import me.renvimex.masktime.network.result.UserPlanResult;
import me.renvimex.masktime.network.result.VersionResult;

import org.springframework.util.MultiValueMap;

/**
 * Network calls the app makes, each returning a typed result bean. Nearly every argument is a
 * String, so two swapped arguments still compile and only fail on the server side.
 */
public interface INetHandler {

    void init();

    UserInfoResult postLoginByMobile(String mobile, String password);

    UserInfoResult postRegisterByMobile(String mobile, String password, String code, String nick);

    VersionResult getVersions();

    UserInfoResult getUserInfo(String userId);

    BaseResult getUserValidation(String userId);

    /**
     * Both device-token calls take one string and return UserInfoResult rather than BaseResult.
     */
    UserInfoResult UploadDeviceToken(String result);

    UserInfoResult deleteFromDevice(String result);

    MessageResult getMessages(String userId);

    UnreadMessageResult getUnreadMessages(String userId);

    BaseResult getReadMessage(String useId, String messageId);

    BaseResult postTakeOpen(String userId, String planId);

    PlansResult getPlans();

    HistoryResult getHistory();

    QuestionnaireResult getQuestionnaire();

    QuestionScoreResult getSkinTestResultScore(String userId);

    /**
     * The one call here taking an array of beans as its body rather than strings or form data.
     */
    BaseResult postSurvey(String userId, SurveyBean[] body);

    BaseResult getSurprise();

    UserInfoResult postThirtPartyRegister(String openId, String type, String name, String avatar, String gender, String birthday, String accessToken);

    BaseResult postForgetPassword(String phone, String captcha, String password);

    JoinTimeResult getJoinTimes(String planId);

    UserInfoResult postUpdatePassword(String userId, String oldPassword, String newPassword);

    BaseResult postUpdateNickname(String userId, String nickname);

    BaseResult postUpdateBirthday(String userId, String birthday);

    BaseResult postUpdateGender(String userId, String gender);

    BaseResult getSendAvatarURL(String userId);

    BindingAccountResult getBindingAccount(String userId);

    BaseResult uploadedUserCollection(String useId, String maskId);

    BaseResult uploadedUserCancelCollection(String useId, String maskId);

    BaseResult uploadUserComment(String useId, String maskId, String comment, String score);

    BaseResult getShare();

    MaskDetailResult getMaskDetial(String pledgeId, String userId);

    MaskInfoResult getMaskInfo(String tag, String userId);

    BaseResult postErrorMaskInfo(String tag, String userId);

    BaseResult postMaskInfo(String userId, String tag, String name, String brand);

    UserPlanResult getUserPlans(String userId);

    /**
     * These plan updates take prebuilt form data, so field names and values are entirely the
     * caller's choice and nothing in the signature constrains them.
     */
    UserPlanResult postUpdateCancelPlan(MultiValueMap<String, String> formData);

    UserPlanResult postUpdateJoin(MultiValueMap<String, String> formData);

    UserPlanResult postUpdateSchedule(MultiValueMap<String, String> formData);

    /**
     * pageSize comes before lastId here, the reverse of getMaskCollection and getMaskSearchResult;
     * all are Strings, so a mix-up is not caught at compile time.
     */
    MaskCommentResult getMaskComment(String nutriMaskRecordId, String pageSize, String lastId, String userId);

    ExpressionsResult getExpressions();

    /**
     * lastId precedes pageSize here, unlike getMaskComment.
     */
    MaskListResult getMaskCollection(String userId, String lastId, String pageSize);

    MaskInfosResult getUserMaskLib(String userId);

    BaseResult postUserMaskLib(String userId, String pledgeId, String status);

    UpdateUserMaskLibResult updateUserMaskLib(String userId, String hdSer);

    VersionInfoResult getRecentVersion(String appType);

    /**
     * Like the plan updates, this takes raw form data assembled by the caller.
     */
    BaseResult postUserMaskRecord(MultiValueMap<String, String> formData);

    MaskListResult getMaskSearchResult(String userId, String lastId, String pageSize, String name);

    ShareContentResult getShareContentResult(String pledgeId, String appType);

    /**
     * Paged by baseId rather than lastId; ascending and type are passed as strings too.
     */
    MaskListResult getMaskRanking(String baseId, String pageSize, String ascending, String type);

    /**
     * The three switch lookups share one result type and differ only by endpoint, each keyed by
     * appType.
     */
    SwitchResult getSwitchComment(String appType);

    SwitchResult getSwitchAD(String appType);

    SwitchResult getSwitchUpdate(String appType);

    BaseResult uploadSignAndDeviceToken(String userId, String sign);

    TimeAdditionResult getTimeAdditions(String userId);
}
