package uk.co.valroro.api;

import android.app.Application;

import uk.co.valroro.application.DiscipleApplication;

import app.api.messaging.MessagingService;

public class MessageServiceInstantiate implements Instantiate {

    public MessagingService messagingService2;

    @Override
    public void execute(Application app) {
        // Injection and restart() run only for DiscipleApplication; any other Application
        // leaves messagingService2 null and nothing is initialized.
        if (app instanceof DiscipleApplication) {
            ((DiscipleApplication) app).getAppComponent().inject(this);
            messagingService2.restart();
        }
    }
}
