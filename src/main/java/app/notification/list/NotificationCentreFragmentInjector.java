/*
 * Fills a notification centre fragment's analytics, activities repository and deep link executor
 * fields, one static method per field; injectMembers leaves the instance as it is, so each static
 * method has to be called.
 */
package app.notification.list;

import dagger.MembersInjector;
import app.analytics.events.AnalyticsEvents;
import app.notification.archive.ActivitiesRepository;
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.domain.notificationcentre.NotificationCentreFragment;

public final class NotificationCentreFragmentInjector implements MembersInjector<NotificationCentreFragment> {

    public NotificationCentreFragmentInjector(){

    }

    @Override
    public void injectMembers(NotificationCentreFragment instance){
        // Fields are assigned through the static inject methods
    }

    public static void injectTracker(NotificationCentreFragment injectInstance, AnalyticsEvents postTracker){
        injectInstance.postTracker = postTracker;
    }

    /**
     * The archiveRepositoryProvider argument is stored directly as the activitiesRepository, not
     * as a provider to call later.
     */
    public static void injectNavigator(NotificationCentreFragment injectInstance, ActivitiesRepository archiveRepositoryProvider){
        injectInstance.activitiesRepository = archiveRepositoryProvider;
    }

    /**
     * Passing null leaves the field null.
     */
    public static void injectDeepLinkExecutor(NotificationCentreFragment injectInstance, DeepLinkExecutor deepLinkExecutor){
        injectInstance.deepLinkExecutor = deepLinkExecutor;
    }

}
