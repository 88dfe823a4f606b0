/*
 * Supplies a PermissionHelper from AppModule.createDateUtils, which takes no arguments, so the
 * stored module is the only state. get calls the static provideUserSession, which invokes the
 * module each time and fails with a NullPointerException on null.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.dialog2.PermissionHelper;

public final class UserComponentFactory implements Provider<PermissionHelper> {
    public final AppModule component;

    public UserComponentFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public PermissionHelper get() {
        return provideUserSession(this.component);
    }

    public static UserComponentFactory create(AppModule component) {
        return new UserComponentFactory(component);
    }

    public static PermissionHelper provideUserSession(AppModule component) {
        PermissionHelper helper = component.createDateUtils();
        Preconditions.checkNotNullFromProvides(helper);
        return helper;
    }
}
