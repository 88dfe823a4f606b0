/*
 * Turns sensor readings into a stream of orientation codes, either 1 or 2. startListening
 * registers the inner listener with SensorManager. Each event sets the orientation field and
 * pushes it into a BehaviorSubject. observeOrientation exposes that subject on the Android main
 * thread with repeated values removed. The context field must be set before starting or stopping,
 * and stopListening unregisters the same listener instance.
 */
package app.dialog2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class OrientationMonitor {
    public Context context;
    /**
     * Holds the last computed code; it starts at 1, but the subject emits nothing until the first
     * sensor event.
     */
    public int orientation = 1;
    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so late observers still
     * get the current code.
     */
    public final Subject<Integer, Integer> orientationSubject = BehaviorSubject.create();
    public final SensorEventListener sensorListener = new OrientationListener();

    public rx.Observable<Integer> observeOrientation() {
        return this.orientationSubject.asObservable()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .distinctUntilChanged();
    }

    public void stopListening() {
        ((SensorManager) this.context.getSystemService("sensor")).unregisterListener(this.sensorListener);
    }

    public void startListening() {
        ((SensorManager) this.context.getSystemService("sensor")).registerListener(this.sensorListener, ((SensorManager) this.context.getSystemService("sensor")).getDefaultSensor(1), 3);
    }

    public class OrientationListener implements SensorEventListener {
        public OrientationListener() {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                float accX = event.values[0];
                float accY = event.values[1];
                // Code 2 is set only when values[0] is above 5 while values[1] lies strictly
                // between -5 and 5. For example, (9.8, 0.3) gives 2 and (0.2, 9.8) gives 1.
                if (accX > 5.0f && accY < 5.0f && accY > -5.0f) {
                    OrientationMonitor.this.orientation = 2;
                } else {
                    OrientationMonitor.this.orientation = 1;
                }
                OrientationMonitor.this.orientationSubject.onNext(Integer.valueOf(OrientationMonitor.this.orientation));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
