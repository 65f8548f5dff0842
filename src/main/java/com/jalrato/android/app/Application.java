/*
 * Sets up process-wide state when the app process starts. It hands the application object to
 * StorageService, installs a global ViewPump interceptor that applies a default Roboto font
 * through Calligraphy, and fills the shared ServiceLocator with pairs of server API interfaces and
 * their BO classes. Android runs this onCreate before any activity is created, so every screen can
 * rely on the font setup and the registrations. The font interception only reaches views inflated
 * through a context wrapped by ViewPumpContextWrapper, which the base activity classes do in
 * attachBaseContext.
 */
package com.jalrato.android.app;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.StorageService;
import com.jalrato.android.server.common.api.CommonApi;
import com.jalrato.android.server.common.bo.CommonApiBO;
import com.jalrato.android.server.components.home.achievements.api.Achievement;
import com.jalrato.android.server.components.home.achievements.bo.AchievementBO;
import com.jalrato.android.server.components.home.advancesearch.api.Search;
import com.jalrato.android.server.components.home.advancesearch.bo.SearchBO;
import com.jalrato.android.server.components.home.alumnibytes.api.AlumniBytes;
import com.jalrato.android.server.components.home.alumnibytes.bo.AlumniBytesBO;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.bo.BusinessBO;
import com.jalrato.android.server.components.home.connection.api.MyConnection;
import com.jalrato.android.server.components.home.connection.bo.MyConnectionBO;
import com.jalrato.android.server.components.home.events.api.Event;
import com.jalrato.android.server.components.home.events.bo.EventBO;
import com.jalrato.android.server.components.home.group.api.Group;
import com.jalrato.android.server.components.home.group.bo.GroupBO;
import com.jalrato.android.server.components.home.newsnpolls.api.NewsPolls;
import com.jalrato.android.server.components.home.newsnpolls.bo.NewsPollsBO;
import com.jalrato.android.server.components.home.notablealumni.api.NotableAlumni;
import com.jalrato.android.server.components.home.notablealumni.bo.NotableAlumniBO;
import com.jalrato.android.server.components.home.vcmsg.api.VcMessage;
import com.jalrato.android.server.components.home.vcmsg.bo.VcMessageBO;
import com.jalrato.android.server.components.jobs.api.Jobs;
import com.jalrato.android.server.components.jobs.bo.JobsBO;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.bo.LoginBO;
import com.jalrato.android.server.components.messages.api.Message;
import com.jalrato.android.server.components.messages.bo.MessageBO;
import com.jalrato.android.server.components.more.alumniasso.api.AlumniAsso;
import com.jalrato.android.server.components.more.alumniasso.bo.AlumniAssoBO;
import com.jalrato.android.server.components.more.settings.api.Settings;
import com.jalrato.android.server.components.more.settings.bo.SettingsBO;
import com.jalrato.android.server.components.more.universitystat.api.UniversityStat;
import com.jalrato.android.server.components.more.universitystat.bo.UniversityStatBO;
import com.jalrato.android.server.components.notification.api.Notification;
import com.jalrato.android.server.components.notification.bo.NotificationBO;
import com.jalrato.android.server.services.ServiceLocator;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the rest of onCreate so that StorageService already holds the application
        // context when any activity reads or writes through StorageService.getInstance, as
        // MenuActivity does for its badge counts.
        StorageService.injectContext(this);
        // ViewPump.init installs the interceptor for the whole process, so it is done once here
        // rather than per activity. The default font path is looked up in the app assets, and
        // setFontAttrId lets a single view name a different font through the fontPath attribute in
        // its layout XML.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());

        //Service locator
        //Register interface with its implementation
        ServiceLocator serviceLocator = ServiceLocator.get();
        // Classes, not instances, are registered, and the interface is the key. A new server API
        // becomes reachable through ServiceLocator only after its interface and BO class are
        // paired here; an interface with no pair has nothing registered for it.
        serviceLocator.register(Login.class, LoginBO.class);
        serviceLocator.register(Search.class, SearchBO.class);
        serviceLocator.register(Group.class, GroupBO.class);
        serviceLocator.register(Achievement.class, AchievementBO.class);
        serviceLocator.register(Event.class, EventBO.class);
        serviceLocator.register(Business.class, BusinessBO.class);
        serviceLocator.register(AlumniBytes.class, AlumniBytesBO.class);
        serviceLocator.register(NotableAlumni.class, NotableAlumniBO.class);
        serviceLocator.register(MyConnection.class, MyConnectionBO.class);
        serviceLocator.register(NewsPolls.class, NewsPollsBO.class);
        serviceLocator.register(UniversityStat.class, UniversityStatBO.class);
        serviceLocator.register(AlumniAsso.class, AlumniAssoBO.class);
        // CommonApi sits under server.common rather than server.components, yet it is registered
        // the same way as the feature APIs.
        serviceLocator.register(CommonApi.class, CommonApiBO.class);
        serviceLocator.register(Settings.class, SettingsBO.class);
        serviceLocator.register(Notification.class, NotificationBO.class);
        serviceLocator.register(Message.class, MessageBO.class);
        serviceLocator.register(Jobs.class, JobsBO.class);
        serviceLocator.register(VcMessage.class, VcMessageBO.class);
    }

}
