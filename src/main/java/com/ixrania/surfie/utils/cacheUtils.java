package com.ixrania.surfie.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixrania.surfie.comm.deserializers.ActivityComponentDeserializer;
import com.ixrania.surfie.comm.deserializers.Base64StringDeserializer;
import com.ixrania.surfie.comm.deserializers.BlockedReasonDeserializer;
import com.ixrania.surfie.comm.deserializers.CategoryDeserializer;
import com.ixrania.surfie.comm.deserializers.ChildActionDeserializer;
import com.ixrania.surfie.comm.deserializers.ChildContentScreenDeserializer;
import com.ixrania.surfie.comm.deserializers.ChildInstallStatusDeserializer;
import com.ixrania.surfie.comm.deserializers.ErrorCodesDeserializer;
import com.ixrania.surfie.comm.deserializers.GenderDeserializer;
import com.ixrania.surfie.comm.deserializers.LicenseStatusDeserializer;
import com.ixrania.surfie.comm.deserializers.MascotColorDeserializer;
import com.ixrania.surfie.comm.deserializers.MobileWebActionDeserializer;
import com.ixrania.surfie.comm.deserializers.NotificationActionsDeserializer;
import com.ixrania.surfie.comm.deserializers.NotificationIdDeserializer;
import com.ixrania.surfie.comm.deserializers.PeriodOfDayDeserializer;
import com.ixrania.surfie.comm.deserializers.PolicyItemsTypeDeserializer;
import com.ixrania.surfie.comm.deserializers.RiskLevelDeserializer;
import com.ixrania.surfie.comm.deserializers.ScreenDisplayActionDeserializer;
import com.ixrania.surfie.comm.deserializers.SocialUserActionsDeserializer;
import com.ixrania.surfie.comm.deserializers.SocialViolationDirectionDeserializer;
import com.ixrania.surfie.comm.deserializers.SuspiciousContactReasonDeserializer;
import com.ixrania.surfie.comm.deserializers.ViolationDomainTypeDeserializer;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Category;
import com.ixrania.surfie.comm.enums.ChildAction;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.DashboardType;
import com.ixrania.surfie.comm.enums.DashboardTypeDeserializer;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.enums.MascotColor;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.enums.PeriodOfDay;
import com.ixrania.surfie.comm.enums.PolicyItemsType;
import com.ixrania.surfie.comm.enums.RiskLevel;
import com.ixrania.surfie.comm.enums.ScreenDisplayAction;
import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.enums.SuspiciousContactReason;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.enums.ViolationDomainType;
import com.ixrania.surfie.comm.responseentities.Base64String;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.enums.NotificationId;

/**
 * The Gson that parses responses, fresh (BaseGsonRequest) and cached, with the enum type adapters.
 */
public class cacheUtils {

    public static Gson getGsonObject() {
        return new GsonBuilder()
                .registerTypeAdapter(ErrorCodes.class,
                        new ErrorCodesDeserializer())
                .registerTypeAdapter(Gender.class, new GenderDeserializer())
                .registerTypeAdapter(LicenseStatus.class,
                        new LicenseStatusDeserializer())
                .registerTypeAdapter(PolicyItemsType.class,
                        new PolicyItemsTypeDeserializer())
                .registerTypeAdapter(ViolationDirection.class,
                        new SocialViolationDirectionDeserializer())
                .registerTypeAdapter(Category.class, new CategoryDeserializer())
                .registerTypeAdapter(RiskLevel.class,
                        new RiskLevelDeserializer())
                .registerTypeAdapter(PeriodOfDay.class,
                        new PeriodOfDayDeserializer())
                .registerTypeAdapter(ActivityComponent.class,
                        new ActivityComponentDeserializer())
                .registerTypeAdapter(Base64String.class,
                        new Base64StringDeserializer())
                .registerTypeAdapter(SuspiciousContactReason.class,
                        new SuspiciousContactReasonDeserializer())
                .registerTypeAdapter(ScreenDisplayAction.class,
                        new ScreenDisplayActionDeserializer())
                .registerTypeAdapter(ChildContentScreen.class,
                        new ChildContentScreenDeserializer())
                .registerTypeAdapter(NotificationActions.class,
                        new NotificationActionsDeserializer())
                .registerTypeAdapter(NotificationId.class,
                        new NotificationIdDeserializer())
                .registerTypeAdapter(ChildInstallStatus.class,
                        new ChildInstallStatusDeserializer())
                .registerTypeAdapter(BlockedReason.class,
                        new BlockedReasonDeserializer())
                .registerTypeAdapter(ViolationDomainType.class,
                        new ViolationDomainTypeDeserializer())
                .registerTypeAdapter(SocialUserActions.class,
                        new SocialUserActionsDeserializer())
                .registerTypeAdapter(MascotColor.class,
                        new MascotColorDeserializer())
                .registerTypeAdapter(ChildAction.class,
                        new ChildActionDeserializer())
                .registerTypeAdapter(DashboardType.class,
                        new DashboardTypeDeserializer())
                .registerTypeAdapter(MobileWebAction.class,
                        new MobileWebActionDeserializer()).create();
    }
}
