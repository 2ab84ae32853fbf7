/*
 * Builds and hands out one process-wide NetHandler whose client fields are filled in before the
 * caller receives it. On its first call, getInstance_ creates the instance, keeping the
 * application context rather than the caller's. It then runs init_, which constructs one client
 * object per endpoint plus the error handler and the utility helper, and later calls return the
 * same object. The Context flows from getInstance_ through the constructor into context_, and
 * init_ passes it to every client. A ready object is only reachable through getInstance_, since
 * the constructor is private and does not call init_ itself.
 */
package me.renvimex.masktime.network;

import android.content.Context;

import me.renvimex.masktime.network.client.BindingAccountClient_;
import me.renvimex.masktime.network.client.DeleteFromDeviceClient_;
import me.renvimex.masktime.network.client.ExpressionGetClient_;
import me.renvimex.masktime.network.client.ForgetPasswordPostClient_;
import me.renvimex.masktime.network.client.GetMaskCollectionClient_;
import me.renvimex.masktime.network.client.GetMaskCommentClient_;
import me.renvimex.masktime.network.client.GetMaskDetialClient_;
import me.renvimex.masktime.network.client.GetMaskInfoClient_;
import me.renvimex.masktime.network.client.GetMaskRankingClient_;
import me.renvimex.masktime.network.client.GetMaskSearchClient_;
import me.renvimex.masktime.network.client.GetQuestionScoreClient_;
import me.renvimex.masktime.network.client.GetRecentVersionClient_;
import me.renvimex.masktime.network.client.GetShareContentClient_;
import me.renvimex.masktime.network.client.GetUserMaskLibClient_;
import me.renvimex.masktime.network.client.HistoryGetClient_;
import me.renvimex.masktime.network.client.JoinTimesGetClient_;
import me.renvimex.masktime.network.client.LoginPostClient_;
import me.renvimex.masktime.network.client.MessageGetClient_;
import me.renvimex.masktime.network.client.PlansGetClient_;
import me.renvimex.masktime.network.client.QuestionnaireGetClient_;
import me.renvimex.masktime.network.client.ReadMessageGetClient_;
import me.renvimex.masktime.network.client.RegisterPostClient_;
import me.renvimex.masktime.network.client.SendAvatarURLGetClient_;
import me.renvimex.masktime.network.client.ShareGetClient_;
import me.renvimex.masktime.network.client.SubmitMaskInfoPostClient_;
import me.renvimex.masktime.network.client.SurpriseGetClient_;
import me.renvimex.masktime.network.client.SurveyPostClient_;
import me.renvimex.masktime.network.client.SwitchADGetClient_;
import me.renvimex.masktime.network.client.SwitchCommentGetClient_;
import me.renvimex.masktime.network.client.SwitchUpdateGetClient_;
import me.renvimex.masktime.network.client.TakeOpenPostClient_;
import me.renvimex.masktime.network.client.ThirdPartyRegisterPostClient_;
import me.renvimex.masktime.network.client.TimeAdditionGetClient_;
import me.renvimex.masktime.network.client.UnreadMessageGetClient_;
import me.renvimex.masktime.network.client.UpdateBirthdayPostClient_;
import me.renvimex.masktime.network.client.UpdateCancelPlanPostClient_;
import me.renvimex.masktime.network.client.UpdateGenderPostClient_;
import me.renvimex.masktime.network.client.UpdateJoinPlanPostClient_;
import me.renvimex.masktime.network.client.UpdateNicknamePostClient_;
import me.renvimex.masktime.network.client.UpdatePasswordPostClient_;
import me.renvimex.masktime.network.client.UpdateSchedulePostClient_;
import me.renvimex.masktime.network.client.UpdateUserMaskLibClient_;
import me.renvimex.masktime.network.client.UpdateUserMaskRecordClient_;
import me.renvimex.masktime.network.client.UploadDeviceTokenClient_;
import me.renvimex.masktime.network.client.UploadErrorMaskInfoClient_;
import me.renvimex.masktime.network.client.UploadSignAndDeviceTokenClient_;
import me.renvimex.masktime.network.client.UploadUserCancelCollectionClient_;
import me.renvimex.masktime.network.client.UploadUserCollectionClient_;
import me.renvimex.masktime.network.client.UploadUserMaskCommentClient_;
import me.renvimex.masktime.network.client.UploadUserMaskLibClient_;
import me.renvimex.masktime.network.client.UserInfoGetClient_;
import me.renvimex.masktime.network.client.UserPlanInfoGetClient_;
import me.renvimex.masktime.network.client.UserValidationGetClient_;
import me.renvimex.masktime.network.client.VersionGetClient_;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Final subclass that only adds construction: the fields it assigns are inherited from NetHandler,
 * so renaming one there means changing the matching line in init_.
 */
public final class NetHandler_ extends NetHandler {

    /**
     * Null until the first getInstance_ call; after that it holds the only instance this class
     * creates, since nothing here resets it.
     */
    private static NetHandler_ instance_;

    /**
     * Set once in the constructor to the application context and read only by init_, which hands
     * it to every client.
     */
    private Context context_;

    /**
     * Private so getInstance_ is the single way in; it only stores the context, leaving client
     * setup to init_, which getInstance_ calls right after.
     */
    private NetHandler_(Context context) {
        context_ = context;
    }

    /**
     * Only the first call's context matters: a first call from an Activity builds the instance
     * from that Activity's application context, and a later call from a Service gets the same
     * object back with its argument ignored.
     */
    public static NetHandler_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the library's static view-change notifier while the singleton is built,
            // keeping its construction from being tied to whatever component is currently being
            // set up; the previous notifier is kept for restoring.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Stores the application context rather than the caller's, so an instance that lives
            // for the whole process does not keep an Activity reachable.
            instance_ = new NetHandler_(context.getApplicationContext());
            instance_.init_();
            // Puts back whatever notifier was active before, so the caller's own setup continues
            // as if this block had not run.
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Assigns each inherited client field once; no assignment reads another field, so their order
     * has no effect, but a field added to NetHandler is not set here unless a line is added. Field
     * and class names do not always match, for example mJoinUpdatePostClient holds an
     * UpdateJoinPlanPostClient_ and mCancelUpdatePostClient holds an UpdateCancelPlanPostClient_.
     */
    private void init_() {
        mRegisterPostClient = new RegisterPostClient_(context_);
        mHistoryGetClient = new HistoryGetClient_(context_);
        mUpdateGenderPostClient = new UpdateGenderPostClient_(context_);
        mDeleteFromDeviceClient = new DeleteFromDeviceClient_(context_);
        mUserMaskRecordClient = new UpdateUserMaskRecordClient_(context_);
        mSwitchCommentGetClient = new SwitchCommentGetClient_(context_);
        mUploadUserCancelCollectionClient = new UploadUserCancelCollectionClient_(context_);
        mVersionGetClient = new VersionGetClient_(context_);
        mUpdateNicknamePostClient = new UpdateNicknamePostClient_(context_);
        mGetMaskSearchClient = new GetMaskSearchClient_(context_);
        mGetMaskDetialClient = new GetMaskDetialClient_(context_);
        mPlansGetClient = new PlansGetClient_(context_);
        mUserInfoGetClient = new UserInfoGetClient_(context_);
        mSendAvatarURLGetClient = new SendAvatarURLGetClient_(context_);
        mUploadUserMaskCommentClient = new UploadUserMaskCommentClient_(context_);
        mLoginPostClient = new LoginPostClient_(context_);
        mGetMaskInfoClient = new GetMaskInfoClient_(context_);
        mJoinUpdatePostClient = new UpdateJoinPlanPostClient_(context_);
        mUpdateUserMaskLibClient = new UpdateUserMaskLibClient_(context_);
        mQuestionnaireGetClient = new QuestionnaireGetClient_(context_);
        mReadMessageGetClient = new ReadMessageGetClient_(context_);
        mTakeOpenPostClient = new TakeOpenPostClient_(context_);
        mShareGetClient = new ShareGetClient_(context_);
        mGetMaskCommentClient = new GetMaskCommentClient_(context_);
        mUploadErrorMaskInfoClient = new UploadErrorMaskInfoClient_(context_);
        mSubmitMaskInfoPostClient = new SubmitMaskInfoPostClient_(context_);
        mUpdateBirthdayPostClient = new UpdateBirthdayPostClient_(context_);
        mSurveyPostClient = new SurveyPostClient_(context_);
        mThirdPartyRegisterPostClient = new ThirdPartyRegisterPostClient_(context_);
        mUnreadMessageGetClient = new UnreadMessageGetClient_(context_);
        mSurpriseGetClient = new SurpriseGetClient_(context_);
        mGetRecentVersionClient = new GetRecentVersionClient_(context_);
        mGetUserMaskLibClient = new GetUserMaskLibClient_(context_);
        mUploadUserMaskLib = new UploadUserMaskLibClient_(context_);
        mGetQuestionScoreClient = new GetQuestionScoreClient_(context_);
        mTimeAdditionGetClient = new TimeAdditionGetClient_(context_);
        mUploadSignAndDeviceToken = new UploadSignAndDeviceTokenClient_(context_);
        mMessageGetClient = new MessageGetClient_(context_);
        mSwitchUpdateGetClient = new SwitchUpdateGetClient_(context_);
        mSwitchADGetClient = new SwitchADGetClient_(context_);
        mCancelUpdatePostClient = new UpdateCancelPlanPostClient_(context_);
        mUploadDeviceTokenClient = new UploadDeviceTokenClient_(context_);
        mGetShareContentClient = new GetShareContentClient_(context_);
        mUserPlanInfoGetClient = new UserPlanInfoGetClient_(context_);
        mGetMaskCollectionClicent = new GetMaskCollectionClient_(context_);
        mUpdatePasswordPostClient = new UpdatePasswordPostClient_(context_);
        mBindingAccountClient = new BindingAccountClient_(context_);
        mScheduleUpdatePostClient = new UpdateSchedulePostClient_(context_);
        mForgetPasswordPostClient = new ForgetPasswordPostClient_(context_);
        mExpressionGetClient = new ExpressionGetClient_(context_);
        mJoinTimesGetClient = new JoinTimesGetClient_(context_);
        mUplaodUserCollectionCliect = new UploadUserCollectionClient_(context_);
        mUserValidationGetClient = new UserValidationGetClient_(context_);
        mGetMaskRankingClient = new GetMaskRankingClient_(context_);
        // BaseErrorHandler_.getInstance_ builds a new handler on each call, but because init_ runs
        // once, the singleton keeps one handler for its lifetime.
        mErrorHandler = BaseErrorHandler_.getInstance_(context_);
        // Taken from MaskTimeUtil_'s own factory with the same application context as the clients.
        mMaskTimeUtil = MaskTimeUtil_.getInstance_(context_);
    }

}
