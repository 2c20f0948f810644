/*
 * Gives EventBus a prebuilt table of subscriber methods, so registration can look them up instead
 * of scanning each class by reflection. A static block fills one map from subscriber class to its
 * info when the class loads, and getSubscriberInfo answers each lookup from that map. Each entry
 * names the class and sets the superclass-check flag to true. It lists each method's name, event
 * type and delivery thread and, where given, its priority and sticky flag. AppInitializer passes
 * an instance to the EventBus builder before installing the default bus.
 */
package com.zalvafen.vhealth;

import com.zalvafen.vhealth.business.event2.ExtraEvent;
import com.zalvafen.vhealth.business.event2.GenericEvent;
import com.zalvafen.vhealth.business.event.MessageEvent;
import com.zalvafen.vhealth.business.event.FlagEvent;
import com.zalvafen.vhealth.business.event.OrderEvent;
import com.zalvafen.vhealth.business.event.basic.CountFlagEvent;
import com.zalvafen.vhealth.business.event.target.ContentEvent;
import com.zalvafen.vhealth.business.event.target.TargetedEvent;
import com.zalvafen.vhealth.business.event.target.message.MessageCategoryEvent;
import com.zalvafen.vhealth.business.event.model.IndexEvent;
import com.zalvafen.vhealth.business.event.model.SelectChangeEvent;
import com.zalvafen.vhealth.business.event.bodycheck.CountEvent;
import com.zalvafen.vhealth.business.event.bodycheck.GroupCheckEvent;
import com.zalvafen.vhealth.business.event.bodycheck.ReportEvent;
import com.zalvafen.vhealth.business.event.bodycheck.SyncEvent;
import com.zalvafen.vhealth.business.event.bodycheck.RefreshEvent;
import com.zalvafen.vhealth.module.base.fragment.BaseWebFragment;
import com.zalvafen.vhealth.module.main.activity.MainActivity5;
import com.zalvafen.vhealth.module.userinfo.event.UserInfoRefreshEvent;
import com.zalvafen.vhealth.module.userinfo.fragment.UserCenterTabFragment;
import com.zalvafen.vhealth.module.userinfo.fragment.UserCenterTabFragmentV2;
import com.zalvafen.vhealth.module.xiaoetong.BaseXiaoEActivity;
import com.zalvafen.vhealth.module.xiaoetong.session.XiaoeSessionHolder;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.QRCodeActivateActivity;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;
import com.zalvafen.vhealth.ui.helper.HomeHeaderHandler;
import com.zalvafen.vhealth.ui.fragments.famousdoc.FamousDocTabFragment;
import com.zalvafen.vhealth.ui.fragments.messages.MessagesHomeFragment;
import com.zalvafen.vhealth.ui.fragments.user.YjkLoginFragment;
import com.zalvafen.vhealth.ui.fragments.user.vip.VipWebTabFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventSubscriberIndex implements SubscriberInfoIndex {

    /**
     * Keyed by the exact class; written only during static initialization and only read
     * afterwards, so a class not listed here gets null from the lookup.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {
        // Three-argument entries mean priority 0 and not sticky; the last one here is sticky, so a
        // registering fragment also gets the last posted GroupCheckEvent at once. Each name
        // together with its event type has to match a method the class declares, or EventBus fails
        // when it builds the subscriber methods.
        addSubscriberInfo(new SimpleSubscriberInfo(com.zalvafen.vhealth.module.userinfo.fragment.UserCenterTabFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("subScribeLoginSuccesss", GenericEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("subScribeLogoutSuccesss", ExtraEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("subUserNameChange", ReportEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateCouponIntegerPatient", CountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipUpdate", SyncEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateMessage", MessageCategoryEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWalletUpdate", RefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowGroupCheckEntrance", GroupCheckEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // MessageCategoryEvent has three listeners in this table: this one, MessagesHomeFragment's
        // refreshCategoryCount and UserCenterTabFragment's onUpdateMessage, all called on the main
        // thread.
        addSubscriberInfo(new SimpleSubscriberInfo(HomeHeaderHandler.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("notifyNewMessage", MessageCategoryEvent.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(FamousDocTabFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSelectClick", IndexEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSelectChange", SelectChangeEvent.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(MessagesHomeFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("refreshCategoryCount", MessageCategoryEvent.class, ThreadMode.MAIN),
        }));

        // login and logout pair GenericEvent with ExtraEvent, the same pairing
        // UserCenterTabFragment uses for its login and logout subscribers.
        addSubscriberInfo(new SimpleSubscriberInfo(VipWebTabFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("login", GenericEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("logout", ExtraEvent.class, ThreadMode.MAIN),
        }));

        // Sticky, so the last posted XiaoeSessionHolder reaches the activity even when it was
        // posted before the activity registered.
        addSubscriberInfo(new SimpleSubscriberInfo(BaseXiaoEActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("reveiveEvent", XiaoeSessionHolder.class, ThreadMode.MAIN, 0, true),
        }));

        // The two-argument form leaves the thread mode at POSTING, so refreshEvent runs on
        // whatever thread posts the UserInfoRefreshEvent.
        addSubscriberInfo(new SimpleSubscriberInfo(UserCenterTabFragmentV2.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("refreshEvent", UserInfoRefreshEvent.class),
        }));

        // GenericEvent reaches five subscribers in this table: UserCenterTabFragment,
        // VipWebTabFragment, this fragment, MainActivity5 and BaseWebFragment.
        addSubscriberInfo(new SimpleSubscriberInfo(YjkLoginFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogin", GenericEvent.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(SelectPayActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("subScribePayEnd", OrderEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveWelfarePassword", MessageEvent.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(QRCodeActivateActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("cardActivated", CountFlagEvent.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(MainActivity5.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("subScribeLoginSuccesss", GenericEvent.class, ThreadMode.MAIN),
        }));

        // Only onReceiveLoadEvent is sticky here; OrderEvent also goes to SelectPayActivity's
        // subScribePayEnd.
        addSubscriberInfo(new SimpleSubscriberInfo(BaseWebFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("login", GenericEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveLoadEvent", TargetedEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onGetQRCode", ContentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("subScribePayEnd", OrderEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRealNameAuthenticateUpdate", FlagEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * put replaces by key, so a second entry for the same class would silently drop the first
     * entry's methods.
     */
    private static void addSubscriberInfo(SubscriberInfo subscriberInfo) {
        subscriberInfoMap.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns the map entry as is, which is null when the class has no entry.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
