/*
 * The base of CalteVia, holding the transport and the event manager, both built with this object.
 * The casts throw ClassCastException unless the object is a CalteVia.
 */
package io.caltevia.sdk;

/**
 * The superclass of {@link CalteVia}: holds the transport that sends the commands and the event
 * manager that reads what the server sends back.
 */
public class ClientAuthenticator {
    protected TransportManager transportManager = new TransportManager((CalteVia) this);
    private final EventManager eventManager = new EventManager((CalteVia) this);

    EventManager getEventManager() {
        return eventManager;
    }
}
