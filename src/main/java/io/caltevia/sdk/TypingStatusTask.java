/*
 * A timer task that, for each cached group channel whose checkTypingStatus() returns true, posts
 * one callback per registered channel listener to the main thread, reporting that channel's
 * typing-status change.
 */
package io.caltevia.sdk;

import java.util.Map;
import java.util.TimerTask;

class TypingStatusTask extends TimerTask {
    @Override
    public void run() {
        for (final Map.Entry<String, GroupChannel> channelEntry : GroupChannel.cachedChannels.entrySet()) {
            if (channelEntry.getValue().checkTypingStatus()) {
                for (final Map.Entry<String, CalteVia.ChannelListener> listenerEntry : CalteVia.instance.getChannelListenersMap().entrySet()) {
                    // Each listener gets its own Runnable; the entries are final so the posted
                    // code can read the channel and listener when it runs on the main thread.
                    CalteVia.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listenerEntry.getValue().onGroupChannelTypingStatusChanged(channelEntry.getValue());
                        }
                    });
                }
            }
        }
    }
}
