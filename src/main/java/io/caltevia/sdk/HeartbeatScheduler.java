/*
 * Keeps a connection alive by sending a ping after a fixed delay, and schedules the next ping only
 * when the previous one succeeds. startHeartBeat arms a one-shot timer. Its task sends a ping
 * whose listener calls startHeartBeat again on success. The chain ends on a failed ping, on a
 * connection that is not open, or once stopHeartBeat sets the stopped flag.
 */
package io.caltevia.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatScheduler {

    private Timer timer;
    private CalteVia calteVia;
    private boolean stopped;
    private HeartbeatTask heartbeatTask;
    private int intervalSeconds = 60;

    public HeartbeatScheduler(int intervalSeconds, CalteVia calteVia) {
        this.calteVia = calteVia;
        this.intervalSeconds = intervalSeconds;
    }

    public void startHeartBeat() {
        try{
            if(heartbeatTask != null) {
                heartbeatTask.cancel();
            }

            if(timer != null) {
                timer.cancel();
            }

            // A cancelled Timer cannot schedule again, so each start makes a fresh one.
            timer = new Timer();
            heartbeatTask = new HeartbeatTask();
            // One-shot delay in milliseconds: 60 seconds gives 60000.
            timer.schedule(heartbeatTask, intervalSeconds * 1000);
            stopped = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopHeartBeat() {
        if(heartbeatTask != null) {
            heartbeatTask.cancel();
        }

        if(timer != null) {
            timer.cancel();
        }

        stopped = true;
    }

    class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            Log.e("heart running", "task running");
            // The flag is checked at run time, so a run that races stopHeartBeat sends nothing.
            if(CalteVia.getConnectionState() == CalteVia.ConnectionState.OPEN && !stopped) {
                Log.e("heart running", "inside task running");
                HashMap<String, Object> command = new HashMap<>();
                command.put("t", "ping");
                command.put("l", new HeartBeatSchedulerListener() {
                    @Override
                    public void onHeartBeatScheduled(CalteViaException calteViaException) {
                        if(calteViaException == null) {
                            startHeartBeat();
                        }
                    }
                });
                if(calteVia.transportManager != null) {
                    calteVia.transportManager.send(command);

                }

            }

        }
    }

    public interface HeartBeatSchedulerListener {
        public void onHeartBeatScheduled(CalteViaException calteViaException);
    }
}
