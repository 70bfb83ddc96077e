/*
 * Copies each accelerometer reading (x, y and z in values 0 to 2) into the activity's accel fields
 * and GameConfig's tilt fields, where the latest tilt can be read; accuracy changes are ignored.
 */
package game.myandroid;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class SensorListener implements SensorEventListener {
	final MainActivity activity;

	// 加速器侦听
	SensorListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		activity.accelX = event.values[0];
		activity.accelY = event.values[1];
		activity.accelZ = event.values[2];
		GameConfig.tiltX = activity.accelX;
		GameConfig.tiltY = activity.accelY;
		GameConfig.tiltZ = activity.accelZ;
	}
}
