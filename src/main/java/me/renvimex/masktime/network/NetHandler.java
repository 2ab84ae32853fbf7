/*
 * Wraps the app's server requests behind INetHandler. Each request method takes one injected REST
 * client, attaches the shared error handler and the client headers, sometimes packs form fields
 * into a MultiValueMap, and returns the client's typed result as it comes back. The platform,
 * language and version header values are filled in only by init, so init must run after injection
 * and before any request; otherwise the header values passed are null. The clients are fields
 * reused on every call, so each method sets its handler and headers again just before sending.
 * Most calls take the user sign as an argument, but four read it from MaskTimeUtil at call time.
 */
package me.renvimex.masktime.network;

import java.util.Locale;

import me.renvimex.masktime.bean.MaskCommentResult;
import me.renvimex.masktime.bean.MaskDetailResult;
import me.renvimex.masktime.bean.MaskListResult;
import me.renvimex.masktime.bean.ShareContentResult;
import me.renvimex.masktime.bean.VersionInfoResult;
import me.renvimex.masktime.network.client.BindingAccountClient;
import me.renvimex.masktime.network.client.DeleteFromDeviceClient;
import me.renvimex.masktime.network.client.ExpressionGetClient;
import me.renvimex.masktime.network.client.ForgetPasswordPostClient;
import me.renvimex.masktime.network.client.GetMaskCollectionClient;
import me.renvimex.masktime.network.client.GetMaskCommentClient;
import me.renvimex.masktime.network.client.GetMaskDetialClient;
import me.renvimex.masktime.network.client.GetMaskInfoClient;
import me.renvimex.masktime.network.client.GetMaskRankingClient;
import me.renvimex.masktime.network.client.GetMaskSearchClient;
import me.renvimex.masktime.network.client.GetQuestionScoreClient;
import me.renvimex.masktime.network.client.GetRecentVersionClient;
import me.renvimex.masktime.network.client.GetShareContentClient;
import me.renvimex.masktime.network.client.GetUserMaskLibClient;
import me.renvimex.masktime.network.client.HistoryGetClient;
import me.renvimex.masktime.network.client.JoinTimesGetClient;
import me.renvimex.masktime.network.client.LoginPostClient;
import me.renvimex.masktime.network.client.MessageGetClient;
import me.renvimex.masktime.network.client.PlansGetClient;
import me.renvimex.masktime.network.client.QuestionnaireGetClient;
import me.renvimex.masktime.network.client.ReadMessageGetClient;
import me.renvimex.masktime.network.client.RegisterPostClient;
import me.renvimex.masktime.network.client.SendAvatarURLGetClient;
import me.renvimex.masktime.network.client.ShareGetClient;
import me.renvimex.masktime.network.client.SubmitMaskInfoPostClient;
import me.renvimex.masktime.network.client.SurpriseGetClient;
import me.renvimex.masktime.network.client.SurveyPostClient;
import me.renvimex.masktime.network.client.SwitchADGetClient;
import me.renvimex.masktime.network.client.SwitchCommentGetClient;
import me.renvimex.masktime.network.client.SwitchUpdateGetClient;
import me.renvimex.masktime.network.client.TakeOpenPostClient;
import me.renvimex.masktime.network.client.ThirdPartyRegisterPostClient;
import me.renvimex.masktime.network.client.TimeAdditionGetClient;
import me.renvimex.masktime.network.client.UnreadMessageGetClient;
import me.renvimex.masktime.network.client.UpdateBirthdayPostClient;
import me.renvimex.masktime.network.client.UpdateCancelPlanPostClient;
import me.renvimex.masktime.network.client.UpdateGenderPostClient;
import me.renvimex.masktime.network.client.UpdateJoinPlanPostClient;
import me.renvimex.masktime.network.client.UpdateNicknamePostClient;
import me.renvimex.masktime.network.client.UpdatePasswordPostClient;
import me.renvimex.masktime.network.client.UpdateSchedulePostClient;
import me.renvimex.masktime.network.client.UpdateUserMaskLibClient;
import me.renvimex.masktime.network.client.UpdateUserMaskRecordClient;
import me.renvimex.masktime.network.client.UploadDeviceTokenClient;
import me.renvimex.masktime.network.client.UploadErrorMaskInfoClient;
import me.renvimex.masktime.network.client.UploadSignAndDeviceTokenClient;
import me.renvimex.masktime.network.client.UploadUserCancelCollectionClient;
import me.renvimex.masktime.network.client.UploadUserCollectionClient;
import me.renvimex.masktime.network.client.UploadUserMaskCommentClient;
import me.renvimex.masktime.network.client.UploadUserMaskLibClient;
import me.renvimex.masktime.network.client.UserInfoGetClient;
import me.renvimex.masktime.network.client.UserPlanInfoGetClient;
import me.renvimex.masktime.network.client.UserValidationGetClient;
import me.renvimex.masktime.network.client.VersionGetClient;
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
import me.renvimex.masktime.utils.Functions;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Singleton scope makes AndroidAnnotations hand out one shared instance, so the three header
 * fields and every client below are shared by all callers of this handler.
 */
@EBean(scope = EBean.Scope.Singleton)
public class NetHandler implements INetHandler {
    /**
     * Platform header value. It is null until init runs, which sets it to the literal android.
     */
    private String platform;
    /**
     * Language header value, taken from the default Locale in init (for example en_US or zh_CN).
     * It is read only once, so a later locale change is not seen until init is called again.
     */
    private String language;
    /**
     * Version header value from MaskTimeUtil.getLocalVersion, set in init. The three switch
     * methods do not use it; they send their own versionName argument in the version header
     * instead.
     */
    private String version;

    /**
     * The REST client fields below are interfaces that AndroidAnnotations implements and injects.
     * Each one is used by a single method in this class, which configures it right before calling
     * it.
     */
    @RestService
    VersionGetClient mVersionGetClient;
    @RestService
    SurveyPostClient mSurveyPostClient;
    @RestService
    TimeAdditionGetClient mTimeAdditionGetClient;
    @RestService
    LoginPostClient mLoginPostClient;
    @RestService
    RegisterPostClient mRegisterPostClient;
    @RestService
    UpdateNicknamePostClient mUpdateNicknamePostClient;
    @RestService
    UpdateGenderPostClient mUpdateGenderPostClient;
    @RestService
    UpdateBirthdayPostClient mUpdateBirthdayPostClient;
    @RestService
    UpdatePasswordPostClient mUpdatePasswordPostClient;
    @RestService
    ForgetPasswordPostClient mForgetPasswordPostClient;
    @RestService
    UserInfoGetClient mUserInfoGetClient;
    @RestService
    QuestionnaireGetClient mQuestionnaireGetClient;
    @RestService
    PlansGetClient mPlansGetClient;
    @RestService
    UserPlanInfoGetClient mUserPlanInfoGetClient;
    @RestService
    UserValidationGetClient mUserValidationGetClient;
    /**
     * The field name puts the words in a different order from its type. It serves postUpdateJoin,
     * as the two fields below serve the cancel and schedule updates.
     */
    @RestService
    UpdateJoinPlanPostClient mJoinUpdatePostClient;
    @RestService
    UpdateCancelPlanPostClient mCancelUpdatePostClient;
    @RestService
    UpdateSchedulePostClient mScheduleUpdatePostClient;
    @RestService
    ShareGetClient mShareGetClient;
    @RestService
    SendAvatarURLGetClient mSendAvatarURLGetClient;
    @RestService
    JoinTimesGetClient mJoinTimesGetClient;
    @RestService
    ReadMessageGetClient mReadMessageGetClient;
    @RestService
    HistoryGetClient mHistoryGetClient;
    @RestService
    MessageGetClient mMessageGetClient;
    @RestService
    UnreadMessageGetClient mUnreadMessageGetClient;
    @RestService
    BindingAccountClient mBindingAccountClient;
    @RestService
    GetMaskInfoClient mGetMaskInfoClient;
    @RestService
    SubmitMaskInfoPostClient mSubmitMaskInfoPostClient;
    @RestService
    UploadErrorMaskInfoClient mUploadErrorMaskInfoClient;
    @RestService
    TakeOpenPostClient mTakeOpenPostClient;
    @RestService
    SwitchADGetClient mSwitchADGetClient;
    @RestService
    SwitchCommentGetClient mSwitchCommentGetClient;
    @RestService
    SwitchUpdateGetClient mSwitchUpdateGetClient;
    @RestService
    ExpressionGetClient mExpressionGetClient;
    /**
     * Serves postUserMaskLib, which calls this client's get with sign, mask id and start time.
     */
    @RestService
    UploadUserMaskLibClient mUploadUserMaskLib;
    @RestService
    GetUserMaskLibClient mGetUserMaskLibClient;
    @RestService
    GetQuestionScoreClient mGetQuestionScoreClient;
    @RestService
    UpdateUserMaskLibClient mUpdateUserMaskLibClient;
    @RestService
    UploadUserMaskCommentClient mUploadUserMaskCommentClient;
    /**
     * Serves uploadSignAndDeviceToken, whose client post takes the two strings directly rather
     * than a form map.
     */
    @RestService
    UploadSignAndDeviceTokenClient mUploadSignAndDeviceToken;
    @RestService
    DeleteFromDeviceClient mDeleteFromDeviceClient;
    @RestService
    UpdateUserMaskRecordClient mUserMaskRecordClient;
    @RestService
    GetMaskRankingClient mGetMaskRankingClient;
    @RestService
    GetMaskDetialClient mGetMaskDetialClient;
    @RestService
    GetMaskCommentClient mGetMaskCommentClient;
    /**
     * Field names here keep their spelling as declared; renaming a field means updating the one
     * method that uses it.
     */
    @RestService
    GetMaskCollectionClient mGetMaskCollectionClicent;
    @RestService
    UploadUserCollectionClient mUplaodUserCollectionCliect;
    @RestService
    UploadUserCancelCollectionClient mUploadUserCancelCollectionClient;
    @RestService
    GetMaskSearchClient mGetMaskSearchClient;
    @RestService
    GetShareContentClient mGetShareContentClient;
    @RestService
    SurpriseGetClient mSurpriseGetClient;
    @RestService
    GetRecentVersionClient mGetRecentVersionClient;
    @RestService
    UploadDeviceTokenClient mUploadDeviceTokenClient;
    @RestService
    ThirdPartyRegisterPostClient mThirdPartyRegisterPostClient;

    /**
     * Header names attached to requests. HEADER_CLIENT_DEVICE is set only by the two registration
     * methods; every other method sends just platform, language and version.
     */
    public static final String HEADER_CLIENT_LANGUAGE = "language";
    public static final String HEADER_CLIENT_VERSION = "version";
    public static final String HEADER_CLIENT_PLATFORM = "platform";
    public static final String HEADER_CLIENT_DEVICE = "device";

    /**
     * One injected error handler shared by all clients. Every request method installs it on its
     * client before sending, so failures from all endpoints pass through this object.
     */
    @Bean
    BaseErrorHandler mErrorHandler;
    /**
     * Supplies the local version read in init and the stored user sign for getShare,
     * getSendAvatarURL, getHistory and getSurprise.
     */
    @Bean
    MaskTimeUtil mMaskTimeUtil;

    /**
     * Left empty because the annotated fields are injected after construction. Setup that needs
     * mMaskTimeUtil belongs in init, not here.
     */
    public NetHandler() {
    }

    /**
     * Captures the header values once. Call it after injection and before any request method, and
     * call it again if the locale or the local version may have changed.
     */
    @Override
    public void init() {
        platform = "android";
        // Locale.toString gives language and country joined by an underscore, such as en_US. It
        // can be just the language, such as fr, when no country is set.
        language = Locale.getDefault().toString();
        // Requires mMaskTimeUtil to be injected already; calling init on an instance without
        // injection fails here with a NullPointerException.
        version = mMaskTimeUtil.getLocalVersion();
    }

    /**
     * Fetches version data with no arguments. The setup follows the order every method below
     * repeats: error handler first, then the platform, language and version headers, then the
     * request.
     */
    @Override
    public VersionResult getVersions() {
        mVersionGetClient.setRestErrorHandler(mErrorHandler);
        mVersionGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mVersionGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mVersionGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mVersionGetClient.get();
    }

    /**
     * Fetches the questionnaire with no user sign; only the standard headers identify the client.
     */
    @Override
    public QuestionnaireResult getQuestionnaire() {
        mQuestionnaireGetClient.setRestErrorHandler(mErrorHandler);
        mQuestionnaireGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mQuestionnaireGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mQuestionnaireGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mQuestionnaireGetClient.get();
    }

    /**
     * Fetches the plan list with no arguments, using the standard headers.
     */
    @Override
    public PlansResult getPlans() {
        mPlansGetClient.setRestErrorHandler(mErrorHandler);
        mPlansGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mPlansGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mPlansGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mPlansGetClient.get();
    }

    /**
     * Fetches expressions with no arguments, using the standard headers.
     */
    @Override
    public ExpressionsResult getExpressions() {
        mExpressionGetClient.setRestErrorHandler(mErrorHandler);
        mExpressionGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mExpressionGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mExpressionGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mExpressionGetClient.get();
    }

    /**
     * Sends the survey answers as a flat form whose keys carry an index into questionUserList. The
     * sign goes first, then four fields per answer in array order.
     */
    @Override
    public BaseResult postSurvey(final String sign, SurveyBean[] answers) {
        mSurveyPostClient.setRestErrorHandler(mErrorHandler);
        mSurveyPostClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mSurveyPostClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mSurveyPostClient.setHeader(HEADER_CLIENT_VERSION, version);
        // LinkedMultiValueMap keeps insertion order, so the form lists sign first and each
        // answer's fields together.
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add("sign", sign);
        // Trace with two answers: the keys become questionUserList[0].topic.id,
        // questionUserList[0].option.id, questionUserList[0].test_time and
        // questionUserList[0].description, then the same four keys with [1]. An empty array sends
        // only sign, and a null array throws a NullPointerException on length.
        for (int i = 0; i < answers.length; i++) {
            // The int ids become decimal strings, so topicId 7 and option 3 are sent as "7" and
            // "3".
            params.add("questionUserList[" + i + "].topic.id", Integer.toString(answers[i].topicId));
            params.add("questionUserList[" + i + "].option.id", Integer.toString(answers[i].option));
            // The time and description strings are added exactly as given, with no formatting done
            // here.
            params.add("questionUserList[" + i + "].test_time", answers[i].time);
            params.add("questionUserList[" + i + "].description", answers[i].description);
        }
        return mSurveyPostClient.post(params);
    }

    /**
     * Passes the caller's sign straight to the client and returns its time-addition result.
     */
    @Override
    public TimeAdditionResult getTimeAdditions(String sign) {
        mTimeAdditionGetClient.setRestErrorHandler(mErrorHandler);
        mTimeAdditionGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mTimeAdditionGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mTimeAdditionGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mTimeAdditionGetClient.get(sign);
    }

    /**
     * Fetches the plans for the given sign through the user-plan client.
     */
    @Override
    public UserPlanResult getUserPlans(String sign) {
        mUserPlanInfoGetClient.setRestErrorHandler(mErrorHandler);
        mUserPlanInfoGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUserPlanInfoGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUserPlanInfoGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mUserPlanInfoGetClient.get(sign);
    }

    /**
     * Posts a form map built by the caller without changing it; the field names and values are the
     * caller's responsibility. The cancel and schedule methods below work the same way.
     */
    @Override
    public UserPlanResult postUpdateJoin(MultiValueMap<String, String> info) {
        mJoinUpdatePostClient.setRestErrorHandler(mErrorHandler);
        mJoinUpdatePostClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mJoinUpdatePostClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mJoinUpdatePostClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mJoinUpdatePostClient.post(info);
    }

    /**
     * Same flow as postUpdateJoin, but through the cancel-plan client, and it also returns a
     * UserPlanResult.
     */
    @Override
    public UserPlanResult postUpdateCancelPlan(MultiValueMap<String, String> info) {
        mCancelUpdatePostClient.setRestErrorHandler(mErrorHandler);
        mCancelUpdatePostClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mCancelUpdatePostClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mCancelUpdatePostClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mCancelUpdatePostClient.post(info);
    }

    /**
     * Same flow as postUpdateJoin, but through the schedule client, posting the caller's map as
     * is.
     */
    @Override
    public UserPlanResult postUpdateSchedule(MultiValueMap<String, String> info) {
        mScheduleUpdatePostClient.setRestErrorHandler(mErrorHandler);
        mScheduleUpdatePostClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mScheduleUpdatePostClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mScheduleUpdatePostClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mScheduleUpdatePostClient.post(info);
    }

    /**
     * Fetches join-time data for the given sign.
     */
    @Override
    public JoinTimeResult getJoinTimes(String sign) {
        mJoinTimesGetClient.setRestErrorHandler(mErrorHandler);
        mJoinTimesGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mJoinTimesGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mJoinTimesGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mJoinTimesGetClient.get(sign);
    }

    /**
     * Checks the given sign with the validation client and returns only a BaseResult.
     */
    @Override
    public BaseResult getUserValidation(String sign) {
        mUserValidationGetClient.setRestErrorHandler(mErrorHandler);
        mUserValidationGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUserValidationGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUserValidationGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mUserValidationGetClient.get(sign);
    }

    /**
     * Logs in with a phone number and password sent as the telephone and password form fields.
     * Unlike registration, no device header is added.
     */
    @Override
    public UserInfoResult postLoginByMobile(String mobile, String passcode) {
        mLoginPostClient.setRestErrorHandler(mErrorHandler);
        mLoginPostClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mLoginPostClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mLoginPostClient.setHeader(HEADER_CLIENT_VERSION, version);
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add("telephone", mobile);
        params.add("password", passcode);
        return mLoginPostClient.post(params);
    }

    /**
     * The deviceCode argument is sent under the sign key, together with the phone number, password
     * and verification code.
     */
    @Override
    public UserInfoResult postRegisterByMobile(String deviceCode, String mobile, String password, String code) {
        mRegisterPostClient.setRestErrorHandler(mErrorHandler);
        mRegisterPostClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mRegisterPostClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        // The device header is computed on each call by Functions.getDevice, not captured in init
        // like the other header values.
        mRegisterPostClient.setHeader(HEADER_CLIENT_DEVICE, Functions.getDevice());
        mRegisterPostClient.setHeader(HEADER_CLIENT_VERSION, version);
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("sign", deviceCode);
        map.add("telephone", mobile);
        map.add("password", password);
        // The zone and platform form fields are fixed values, not parameters. Platform is sent
        // both as a header and in the body.
        map.add("zone", "86");
        map.add("code", code);
        map.add("platform", "android");
        return mRegisterPostClient.post(map);
    }

    /**
     * Maps the third-party profile to the server's form names: nickName goes out as screen_name,
     * token as access_token and avatarUrl as profile_image_url. Sign, channel, uid and gender keep
     * their own keys.
     */
    @Override
    public UserInfoResult postThirtPartyRegister(String sign, String channel, String uid, String nickName, String gender, String token, String avatarUrl) {
        mThirdPartyRegisterPostClient.setRestErrorHandler(mErrorHandler);
        mThirdPartyRegisterPostClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mThirdPartyRegisterPostClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mThirdPartyRegisterPostClient.setHeader(HEADER_CLIENT_DEVICE, Functions.getDevice());
        mThirdPartyRegisterPostClient.setHeader(HEADER_CLIENT_VERSION, version);
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("sign", sign);
        map.add("channel", channel);
        map.add("uid", uid);
        map.add("screen_name", nickName);
        map.add("gender", gender);
        map.add("access_token", token);
        map.add("profile_image_url", avatarUrl);
        return mThirdPartyRegisterPostClient.post(map);
    }

    /**
     * The new nickname is sent under the account key, not a nickname key.
     */
    @Override
    public BaseResult postUpdateNickname(String sign, String nickname) {
        mUpdateNicknamePostClient.setRestErrorHandler(mErrorHandler);
        mUpdateNicknamePostClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUpdateNicknamePostClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUpdateNicknamePostClient.setHeader(HEADER_CLIENT_VERSION, version);
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("sign", sign);
        map.add("account", nickname);
        return mUpdateNicknamePostClient.post(map);
    }

    /**
     * Posts the sign and the gender string exactly as the caller gives it.
     */
    @Override
    public BaseResult postUpdateGender(String sign, String gender) {
        mUpdateGenderPostClient.setRestErrorHandler(mErrorHandler);
        mUpdateGenderPostClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUpdateGenderPostClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUpdateGenderPostClient.setHeader(HEADER_CLIENT_VERSION, version);
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("sign", sign);
        map.add("gender", gender);
        return mUpdateGenderPostClient.post(map);
    }

    /**
     * The birthday string is posted as given; any date format must already match what the server
     * expects.
     */
    @Override
    public BaseResult postUpdateBirthday(String sign, String birthday) {
        mUpdateBirthdayPostClient.setRestErrorHandler(mErrorHandler);
        mUpdateBirthdayPostClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUpdateBirthdayPostClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUpdateBirthdayPostClient.setHeader(HEADER_CLIENT_VERSION, version);
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("sign", sign);
        map.add("birthday", birthday);
        return mUpdateBirthdayPostClient.post(map);
    }

    /**
     * The old password goes under origin and the new one under password. The result is a
     * UserInfoResult rather than a BaseResult.
     */
    @Override
    public UserInfoResult postUpdatePassword(String sign, String oldPW, String newPW) {
        mUpdatePasswordPostClient.setRestErrorHandler(mErrorHandler);
        mUpdatePasswordPostClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUpdatePasswordPostClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUpdatePasswordPostClient.setHeader(HEADER_CLIENT_VERSION, version);
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("sign", sign);
        map.add("origin", oldPW);
        map.add("password", newPW);
        return mUpdatePasswordPostClient.post(map);
    }

    /**
     * Takes no sign. The user is identified by telephone and the verification code, and the new
     * password goes in the same form.
     */
    @Override
    public BaseResult postForgetPassword(String mobile, String code, String password) {
        mForgetPasswordPostClient.setRestErrorHandler(mErrorHandler);
        mForgetPasswordPostClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mForgetPasswordPostClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mForgetPasswordPostClient.setHeader(HEADER_CLIENT_VERSION, version);
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("telephone", mobile);
        map.add("code", code);
        map.add("password", password);
        return mForgetPasswordPostClient.post(map);
    }

    /**
     * Takes no arguments; the sign is read from MaskTimeUtil when the call is made.
     */
    @Override
    public BaseResult getShare() {

        mShareGetClient.setRestErrorHandler(mErrorHandler);
        mShareGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mShareGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mShareGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        // If no sign is stored, whatever getUserSign returns is passed to the client unchanged.
        String sign = mMaskTimeUtil.getUserSign();
        return mShareGetClient.get(sign);
    }

    /**
     * Sends the avatar URL together with the stored user sign, both as arguments to the client's
     * get.
     */
    @Override
    public BaseResult getSendAvatarURL(String avatarUrl) {
        mSendAvatarURLGetClient.setRestErrorHandler(mErrorHandler);
        mSendAvatarURLGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mSendAvatarURLGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mSendAvatarURLGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        String sign = mMaskTimeUtil.getUserSign();
        return mSendAvatarURLGetClient.get(sign, avatarUrl);
    }

    /**
     * Fetches history for the stored user sign, read from MaskTimeUtil at call time.
     */
    @Override
    public HistoryResult getHistory() {
        mHistoryGetClient.setRestErrorHandler(mErrorHandler);
        mHistoryGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mHistoryGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mHistoryGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        String sign = mMaskTimeUtil.getUserSign();
        return mHistoryGetClient.get(sign);
    }

    /**
     * Fetches user info for an explicit sign, unlike the stored-sign methods above.
     */
    @Override
    public UserInfoResult getUserInfo(String sign) {
        mUserInfoGetClient.setRestErrorHandler(mErrorHandler);
        mUserInfoGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUserInfoGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUserInfoGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mUserInfoGetClient.get(sign);
    }

    /**
     * Fetches all messages for the given sign.
     */
    @Override
    public MessageResult getMessages(String sign) {
        mMessageGetClient.setRestErrorHandler(mErrorHandler);
        mMessageGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mMessageGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mMessageGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mMessageGetClient.get(sign);
    }

    /**
     * Fetches the unread-message result for the given sign.
     */
    @Override
    public UnreadMessageResult getUnreadMessages(String sign) {
        mUnreadMessageGetClient.setRestErrorHandler(mErrorHandler);
        mUnreadMessageGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUnreadMessageGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUnreadMessageGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mUnreadMessageGetClient.get(sign);
    }

    /**
     * Passes the sign and message id to the read-message client's get and returns its BaseResult.
     */
    @Override
    public BaseResult getReadMessage(String sign, String messageId) {
        mReadMessageGetClient.setRestErrorHandler(mErrorHandler);
        mReadMessageGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mReadMessageGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mReadMessageGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mReadMessageGetClient.get(sign, messageId);
    }

    /**
     * Fetches binding-account data for the given sign.
     */
    @Override
    public BindingAccountResult getBindingAccount(String sign) {
        mBindingAccountClient.setRestErrorHandler(mErrorHandler);
        mBindingAccountClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mBindingAccountClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mBindingAccountClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mBindingAccountClient.get(sign);
    }

    /**
     * Posts only the device token, with no sign in the form.
     */
    @Override
    public UserInfoResult UploadDeviceToken(String deviceToken) {
        mUploadDeviceTokenClient.setRestErrorHandler(mErrorHandler);
        mUploadDeviceTokenClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUploadDeviceTokenClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUploadDeviceTokenClient.setHeader(HEADER_CLIENT_VERSION, version);
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("deviceToken", deviceToken);
        return mUploadDeviceTokenClient.post(map);
    }

    /**
     * Posts sign and deviceToken as form fields, in that order.
     */
    @Override
    public BaseResult postTakeOpen(String sign, String deviceToken) {
        mTakeOpenPostClient.setRestErrorHandler(mErrorHandler);
        mTakeOpenPostClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mTakeOpenPostClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mTakeOpenPostClient.setHeader(HEADER_CLIENT_VERSION, version);
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add("sign", sign);
        params.add("deviceToken", deviceToken);
        return mTakeOpenPostClient.post(params);
    }

    /**
     * Both the version header and the request argument use versionName, so the flag comes back for
     * the version the caller names, whatever init stored.
     */
    @Override
    public SwitchResult getSwitchAD(String versionName) {
        mSwitchADGetClient.setRestErrorHandler(mErrorHandler);
        mSwitchADGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mSwitchADGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        // versionName replaces the stored version for this header. The same string is then passed
        // to get.
        mSwitchADGetClient.setHeader(HEADER_CLIENT_VERSION, versionName);
        return mSwitchADGetClient.get(versionName);
    }

    /**
     * Works like getSwitchAD but asks the comment-switch client, again with the caller's
     * versionName in the header.
     */
    @Override
    public SwitchResult getSwitchComment(String versionName) {
        mSwitchCommentGetClient.setRestErrorHandler(mErrorHandler);
        mSwitchCommentGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mSwitchCommentGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mSwitchCommentGetClient.setHeader(HEADER_CLIENT_VERSION, versionName);
        return mSwitchCommentGetClient.get(versionName);
    }

    /**
     * Works like getSwitchAD but asks the update-switch client, with the caller's versionName in
     * the header.
     */
    @Override
    public SwitchResult getSwitchUpdate(String versionName) {
        mSwitchUpdateGetClient.setRestErrorHandler(mErrorHandler);
        mSwitchUpdateGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mSwitchUpdateGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mSwitchUpdateGetClient.setHeader(HEADER_CLIENT_VERSION, versionName);
        return mSwitchUpdateGetClient.get(versionName);
    }

    /**
     * Looks up mask info by barcode for the given sign.
     */
    @Override
    public MaskInfoResult getMaskInfo(String sign, String barcode) {
        mGetMaskInfoClient.setRestErrorHandler(mErrorHandler);
        mGetMaskInfoClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mGetMaskInfoClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mGetMaskInfoClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mGetMaskInfoClient.get(sign, barcode);
    }

    /**
     * Posts a mask entry. The front image URL is sent as positive and the back image URL as
     * counter, after sign and barcode.
     */
    @Override
    public BaseResult postMaskInfo(String sign, String barcode, String frontImageUrl, String backImageUrl) {
        mSubmitMaskInfoPostClient.setRestErrorHandler(mErrorHandler);
        mSubmitMaskInfoPostClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mSubmitMaskInfoPostClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mSubmitMaskInfoPostClient.setHeader(HEADER_CLIENT_VERSION, version);
        // The diamond operator infers String, String; the resulting map is the same as in the
        // other methods.
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("sign", sign);
        params.add("barcode", barcode);
        params.add("positive", frontImageUrl);
        params.add("counter", backImageUrl);
        return mSubmitMaskInfoPostClient.post(params);
    }

    /**
     * Posts the caller's prebuilt map unchanged, so the record fields are defined where the map is
     * built.
     */
    @Override
    public BaseResult postUserMaskRecord(MultiValueMap<String, String> params) {
        mUserMaskRecordClient.setRestErrorHandler(mErrorHandler);
        mUserMaskRecordClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUserMaskRecordClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUserMaskRecordClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mUserMaskRecordClient.post(params);
    }

    /**
     * Sends sign and maskId through the error-info client's get method; no form map is built.
     */
    @Override
    public BaseResult postErrorMaskInfo(String sign, String maskId) {
        mUploadErrorMaskInfoClient.setRestErrorHandler(mErrorHandler);
        mUploadErrorMaskInfoClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUploadErrorMaskInfoClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUploadErrorMaskInfoClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mUploadErrorMaskInfoClient.get(sign, maskId);
    }

    /**
     * Passes sign, maskId and startTime to the client's get in that order; startTime is not
     * formatted here.
     */
    @Override
    public BaseResult postUserMaskLib(String sign, String maskId, String startTime) {
        mUploadUserMaskLib.setRestErrorHandler(mErrorHandler);
        mUploadUserMaskLib.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUploadUserMaskLib.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUploadUserMaskLib.setHeader(HEADER_CLIENT_VERSION, version);
        return mUploadUserMaskLib.get(sign, maskId, startTime);
    }

    /**
     * Fetches the user's mask library for the given sign as a MaskInfosResult.
     */
    @Override
    public MaskInfosResult getUserMaskLib(String sign) {
        mGetUserMaskLibClient.setRestErrorHandler(mErrorHandler);
        mGetUserMaskLibClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mGetUserMaskLibClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mGetUserMaskLibClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mGetUserMaskLibClient.get(sign);
    }

    /**
     * maskIntegrationIds is one string passed through as is. Any joining of several ids must be
     * done by the caller.
     */
    @Override
    public UpdateUserMaskLibResult updateUserMaskLib(String sign, String maskIntegrationIds) {
        mUpdateUserMaskLibClient.setRestErrorHandler(mErrorHandler);
        mUpdateUserMaskLibClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUpdateUserMaskLibClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUpdateUserMaskLibClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mUpdateUserMaskLibClient.get(sign, maskIntegrationIds);
    }

    /**
     * Fetches the question-score result for the given sign.
     */
    @Override
    public QuestionScoreResult getSkinTestResultScore(String sign) {
        mGetQuestionScoreClient.setRestErrorHandler(mErrorHandler);
        mGetQuestionScoreClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mGetQuestionScoreClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mGetQuestionScoreClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mGetQuestionScoreClient.get(sign);
    }

    /**
     * Hands sign and token to the client's post as two separate arguments, without a form map.
     */
    @Override
    public BaseResult uploadSignAndDeviceToken(String sign, String token) {
        mUploadSignAndDeviceToken.setRestErrorHandler(mErrorHandler);
        mUploadSignAndDeviceToken.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUploadSignAndDeviceToken.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUploadSignAndDeviceToken.setHeader(HEADER_CLIENT_VERSION, version);
        return mUploadSignAndDeviceToken.post(sign, token);
    }

    /**
     * Sends the sign to the delete client's get and returns a UserInfoResult.
     */
    @Override
    public UserInfoResult deleteFromDevice(String sign) {
        mDeleteFromDeviceClient.setRestErrorHandler(mErrorHandler);
        mDeleteFromDeviceClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mDeleteFromDeviceClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mDeleteFromDeviceClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mDeleteFromDeviceClient.get(sign);
    }

    /**
     * Paging values are strings passed through without parsing. For example, pageNum "1" and
     * pageSize "20" reach the client as those exact strings, after sign and type.
     */
    @Override
    public MaskListResult getMaskRanking(String sign, String type, String pageNum, String pageSize) {
        mGetMaskRankingClient.setRestErrorHandler(mErrorHandler);
        mGetMaskRankingClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mGetMaskRankingClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mGetMaskRankingClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mGetMaskRankingClient.get(sign, type, pageNum, pageSize);
    }

    /**
     * Fetches detail for one mask id with the given sign.
     */
    @Override
    public MaskDetailResult getMaskDetial(String sign, String maskDetailId) {
        mGetMaskDetialClient.setRestErrorHandler(mErrorHandler);
        mGetMaskDetialClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mGetMaskDetialClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mGetMaskDetialClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mGetMaskDetialClient.get(sign, maskDetailId);
    }

    /**
     * Sends sign, maskId, score and comment as four strings through the client's get; the score is
     * not checked or converted here.
     */
    @Override
    public BaseResult uploadUserComment(String sign, String maskId, String score, String comment) {
        mUploadUserMaskCommentClient.setRestErrorHandler(mErrorHandler);
        mUploadUserMaskCommentClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUploadUserMaskCommentClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUploadUserMaskCommentClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mUploadUserMaskCommentClient.get(sign, maskId, score, comment);
    }

    /**
     * Fetches comments for one mask, with the same string paging arguments as getMaskRanking.
     */
    @Override
    public MaskCommentResult getMaskComment(String sign, String maskDetailId, String pageNum, String pageSize) {
        mGetMaskCommentClient.setRestErrorHandler(mErrorHandler);
        mGetMaskCommentClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mGetMaskCommentClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mGetMaskCommentClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mGetMaskCommentClient.get(sign, maskDetailId, pageNum, pageSize);
    }

    /**
     * Fetches the user's collection in pages, passing sign, pageNum and pageSize unchanged.
     */
    @Override
    public MaskListResult getMaskCollection(String sign, String pageNum, String pageSize) {
        mGetMaskCollectionClicent.setRestErrorHandler(mErrorHandler);
        mGetMaskCollectionClicent.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mGetMaskCollectionClicent.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mGetMaskCollectionClicent.setHeader(HEADER_CLIENT_VERSION, version);
        return mGetMaskCollectionClicent.get(sign, pageNum, pageSize);
    }

    /**
     * Adds a mask to the user's collection by passing sign and maskId to the client's get.
     */
    @Override
    public BaseResult uploadedUserCollection(String sign, String maskId) {
        mUplaodUserCollectionCliect.setRestErrorHandler(mErrorHandler);
        mUplaodUserCollectionCliect.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUplaodUserCollectionCliect.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUplaodUserCollectionCliect.setHeader(HEADER_CLIENT_VERSION, version);
        return mUplaodUserCollectionCliect.get(sign, maskId);
    }

    /**
     * Removes a mask from the collection through its own client, with the same two arguments as
     * uploadedUserCollection.
     */
    @Override
    public BaseResult uploadedUserCancelCollection(String sign, String maskId) {
        mUploadUserCancelCollectionClient.setRestErrorHandler(mErrorHandler);
        mUploadUserCancelCollectionClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mUploadUserCancelCollectionClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mUploadUserCancelCollectionClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mUploadUserCancelCollectionClient.get(sign, maskId);
    }

    /**
     * The search key is passed as given, with the same string paging as the other list calls.
     */
    @Override
    public MaskListResult getMaskSearchResult(String sign, String key, String pageNum, String pageSize) {
        mGetMaskSearchClient.setRestErrorHandler(mErrorHandler);
        mGetMaskSearchClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mGetMaskSearchClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mGetMaskSearchClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mGetMaskSearchClient.get(sign, key, pageNum, pageSize);
    }

    /**
     * Fetches share content for one mask id and the given sign.
     */
    @Override
    public ShareContentResult getShareContentResult(String sign, String maskDetailId) {
        mGetShareContentClient.setRestErrorHandler(mErrorHandler);
        mGetShareContentClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mGetShareContentClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mGetShareContentClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mGetShareContentClient.get(sign, maskDetailId);
    }

    /**
     * Reads the sign from MaskTimeUtil at call time, as getShare does, and sends no other
     * argument.
     */
    @Override
    public BaseResult getSurprise() {
        mSurpriseGetClient.setRestErrorHandler(mErrorHandler);
        mSurpriseGetClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mSurpriseGetClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mSurpriseGetClient.setHeader(HEADER_CLIENT_VERSION, version);
        String sign = mMaskTimeUtil.getUserSign();
        return mSurpriseGetClient.get(sign);
    }

    /**
     * Passes the source string straight to the client and returns its VersionInfoResult; the
     * version header still uses the value captured in init.
     */
    @Override
    public VersionInfoResult getRecentVersion(String source) {
        mGetRecentVersionClient.setRestErrorHandler(mErrorHandler);
        mGetRecentVersionClient.setHeader(HEADER_CLIENT_PLATFORM, platform);
        mGetRecentVersionClient.setHeader(HEADER_CLIENT_LANGUAGE, language);
        mGetRecentVersionClient.setHeader(HEADER_CLIENT_VERSION, version);
        return mGetRecentVersionClient.get(source);
    }
}
