/*
 * Declares the app's server API as one method per request, each returning its typed result object
 * directly rather than through a callback, with several calls sharing BaseResult. Wherever a call
 * takes the user's sign string, it is the first argument, while sign-up, login and a number of
 * lookups take none. Every argument is a String except the survey bean array and the MultiValueMap
 * taken by the plan updates and the mask record upload, where the caller assembles the form fields
 * itself. Because so many parameters are plain Strings, argument order is the main thing the
 * compiler cannot check.
 */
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

public interface INetHandler {

    void init();

    /**
     * Login returns the same UserInfoResult type as registration and third-party sign-up, so one
     * handler can read the signed-in user from any of them.
     */
    UserInfoResult postLoginByMobile(String mobile, String passcode);

    /**
     * Order is device code, mobile, password, code; all are Strings, so swapped arguments still
     * compile.
     */
    UserInfoResult postRegisterByMobile(String deviceCode, String mobile, String password, String code);

    VersionResult getVersions();

    UserInfoResult getUserInfo(String sign);

    BaseResult getUserValidation(String sign);

    /**
     * Takes the device token alone, with no sign; uploadSignAndDeviceToken and postTakeOpen pair a
     * token with the sign instead.
     */
    UserInfoResult UploadDeviceToken(String deviceToken);

    UserInfoResult deleteFromDevice(String sign);

    MessageResult getMessages(String sign);

    UnreadMessageResult getUnreadMessages(String sign);

    BaseResult getReadMessage(String sign, String messageId);

    BaseResult postTakeOpen(String sign, String deviceToken);

    PlansResult getPlans();

    HistoryResult getHistory();

    QuestionnaireResult getQuestionnaire();

    QuestionScoreResult getSkinTestResultScore(String sign);

    /**
     * The answers go out as indexed form fields (questionUserList[i].topic.id, ...), one group per
     * bean.
     */
    BaseResult postSurvey(String sign, SurveyBean[] answers);

    BaseResult getSurprise();

    UserInfoResult postThirtPartyRegister(String sign, String channel, String uid, String nickName, String gender, String token, String avatarUrl);

    /**
     * Argument order here is mobile, code, password, which differs from postRegisterByMobile's
     * mobile, password, code.
     */
    BaseResult postForgetPassword(String mobile, String code, String password);

    JoinTimeResult getJoinTimes(String sign);

    /**
     * Unlike the other profile updates, which return BaseResult, a password change returns a
     * UserInfoResult.
     */
    UserInfoResult postUpdatePassword(String sign, String oldPW, String newPW);

    BaseResult postUpdateNickname(String sign, String nickname);

    BaseResult postUpdateBirthday(String sign, String birthday);

    BaseResult postUpdateGender(String sign, String gender);

    BaseResult getSendAvatarURL(String avatarUrl);

    BindingAccountResult getBindingAccount(String sign);

    BaseResult uploadedUserCollection(String sign, String maskId);

    BaseResult uploadedUserCancelCollection(String sign, String maskId);

    /**
     * The score travels as a String like the other scalars here, so the compiler checks neither
     * its format nor its range.
     */
    BaseResult uploadUserComment(String sign, String maskId, String score, String comment);

    BaseResult getShare();

    MaskDetailResult getMaskDetial(String sign, String maskDetailId);

    /**
     * Looks a mask up by barcode, whereas getMaskDetial takes a detail id; both need the sign.
     */
    MaskInfoResult getMaskInfo(String sign, String barcode);

    BaseResult postErrorMaskInfo(String sign, String maskId);

    /**
     * Takes the front and back images as URL strings, not image data.
     */
    BaseResult postMaskInfo(String sign, String barcode, String frontImageUrl, String backImageUrl);

    UserPlanResult getUserPlans(String sign);

    /**
     * The three plan updates take a prepared form map instead of named arguments and no separate
     * sign, so whatever the server needs must already be in the map.
     */
    UserPlanResult postUpdateCancelPlan(MultiValueMap<String, String> info);

    UserPlanResult postUpdateJoin(MultiValueMap<String, String> info);

    UserPlanResult postUpdateSchedule(MultiValueMap<String, String> info);

    /**
     * One 1-based page of a mask's comments; all are Strings, so a mix-up is not caught at compile
     * time.
     */
    MaskCommentResult getMaskComment(String sign, String maskDetailId, String pageNum, String pageSize);

    ExpressionsResult getExpressions();

    /**
     * One 1-based page of the user's collection, in the same order as getMaskComment.
     */
    MaskListResult getMaskCollection(String sign, String pageNum, String pageSize);

    MaskInfosResult getUserMaskLib(String sign);

    BaseResult postUserMaskLib(String sign, String maskId, String startTime);

    /**
     * Several ids travel in one String, so the caller joins them in whatever format the server
     * expects.
     */
    UpdateUserMaskLibResult updateUserMaskLib(String sign, String maskIntegrationIds);

    VersionInfoResult getRecentVersion(String source);

    BaseResult postUserMaskRecord(MultiValueMap<String, String> params);

    MaskListResult getMaskSearchResult(String sign, String key, String pageNum, String pageSize);

    ShareContentResult getShareContentResult(String sign, String maskDetailId);

    /**
     * One 1-based page of the ranking of a type ("1" week, "2" month, "3" skin type); all are
     * passed as strings.
     */
    MaskListResult getMaskRanking(String sign, String type, String pageNum, String pageSize);

    /**
     * The three switch lookups share one result type and differ only by endpoint, each keyed by
     * the app's version name.
     */
    SwitchResult getSwitchComment(String versionName);

    SwitchResult getSwitchAD(String versionName);

    SwitchResult getSwitchUpdate(String versionName);

    BaseResult uploadSignAndDeviceToken(String sign, String token);

    TimeAdditionResult getTimeAdditions(String sign);
}
