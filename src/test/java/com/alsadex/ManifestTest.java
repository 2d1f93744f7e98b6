/*
 * Checks the app's manifest through Robolectric's PackageManager without starting anything. It
 * makes one query for launcher activities of the app's own package, resolves each service class
 * with an explicit intent, and resolves the authenticator by its action. A component left out of
 * the manifest shows up as an empty list or a null ResolveInfo, so each assertion fails on a
 * missing declaration rather than on behaviour.
 */
package com.alsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.alsadex.auth.AuthenticatorService;
import com.alsadex.modules.start.splash.SplashActivity;
import com.alsadex.services.CheckUpdateService;
import com.alsadex.services.DownloaderService;
import com.alsadex.services.GuideMeService;
import com.alsadex.services.MultipleInitUpdateIntentService;
import com.alsadex.services.PhotoboothProcessingService;
import com.alsadex.services.ProfileLostPasswordService;
import com.alsadex.services.RefreshNotificationsService;
import com.alsadex.services.RefreshSocialFeedService;
import com.alsadex.services.SendStatsService;
import com.alsadex.services.SignInUpService;
import com.alsadex.services.SocialCompleteService;
import com.alsadex.services.UpdateProfileInfoService;
import com.alsadex.services.UpdateProfilePictureService;
import com.alsadex.services.UploadTaskService;
import com.alsadex.services.V3LoginService;
import com.alsadex.services.instantane.TrafficLightsService;
import com.alsadex.services.social.LikeCommentService;
import com.alsadex.services.social.LikeEntityService;
import com.alsadex.services.social.PostCommentService;
import com.alsadex.services.social.RefreshSocialService;
import com.alsadex.services.social.ReportCommentService;
import com.renvotia.CoreEngine.ExchangeManager.PISExchangeManagerIService;
import com.renvotia.CoreEngine.LocationManager.PISLocationManagerIService;
import com.renvotia.pisapplication.UpdateManager.PISUpdateManagerIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The launcher opens SplashActivity; every service the app starts, and its account authenticator, resolve. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void launcherAndServicesResolve() {
        // The test run's application carries the manifest Robolectric loaded, so its
        // PackageManager answers from that manifest.
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();

        // setPackage limits the query to this app, so launcher entries of other packages are never
        // counted.
        List<ResolveInfo> launchers = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName()), 0);
        // Exactly one entry is required: a second launcher activity fails this check, and so does
        // having none.
        assertEquals(1, launchers.size());
        assertEquals(SplashActivity.class.getName(), launchers.get(0).activityInfo.name);

        // The list holds classes rather than name strings, so removing or renaming a service
        // breaks compilation here as well as the check.
        List<Class<? extends Service>> started = Arrays.asList(
                CheckUpdateService.class, DownloaderService.class, GuideMeService.class,
                MultipleInitUpdateIntentService.class, PhotoboothProcessingService.class,
                ProfileLostPasswordService.class, RefreshNotificationsService.class,
                RefreshSocialFeedService.class, SendStatsService.class, SignInUpService.class,
                SocialCompleteService.class, UpdateProfileInfoService.class,
                UpdateProfilePictureService.class, UploadTaskService.class, V3LoginService.class,
                TrafficLightsService.class, LikeCommentService.class, LikeEntityService.class,
                PostCommentService.class, RefreshSocialService.class, ReportCommentService.class,
                PISUpdateManagerIService.class, PISExchangeManagerIService.class,
                PISLocationManagerIService.class);
        for (Class<? extends Service> service : started) {
            // An explicit intent resolves only when its class is declared. The class name is the
            // failure message, so a failure names the missing service.
            assertNotNull(service.getName(), pm.resolveService(new Intent(context, service), 0));
        }

        // GET_META_DATA is needed for serviceInfo.metaData to be filled in. If no service answers
        // the action, authenticator is null and the next line throws instead of failing an
        // assertion.
        ResolveInfo authenticator = pm.resolveService(new Intent("android.accounts.AccountAuthenticator")
                .setPackage(context.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(AuthenticatorService.class.getName(), authenticator.serviceInfo.name);
        // The meta-data entry named after the action must exist, because the account system reads
        // the authenticator's description from it.
        assertNotNull(authenticator.serviceInfo.metaData.get("android.accounts.AccountAuthenticator"));
    }
}
