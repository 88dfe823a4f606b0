/*
 * Specializes ObservableSubject to carry Exception values, adding no members of its own.
 */
package app.di;

public class ExceptionReportingBase extends ObservableSubject<Exception> {

}
