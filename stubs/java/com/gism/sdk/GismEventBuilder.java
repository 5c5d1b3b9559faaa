// Stand-in for UC Gism's GismEventBuilder: builds an event whose toString names it and its values,
// e.g. "register success=true type=mobile", "pay success=true amount=19.99".
package com.gism.sdk;

public class GismEventBuilder {

    private final StringBuilder text;

    private GismEventBuilder(String name) {
        text = new StringBuilder(name);
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        text.append(" success=").append(success);
        return this;
    }

    public GismEventBuilder registerType(String type) {
        text.append(" type=").append(type);
        return this;
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        text.append(" success=").append(success);
        return this;
    }

    public GismEventBuilder payAmount(float amount) {
        text.append(" amount=").append(amount);
        return this;
    }

    public Event build() {
        return new Event(text.toString());
    }

    public static class Event {
        private final String text;

        Event(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
