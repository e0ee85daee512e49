package com.facebook.share.model;

/** Stand-in for the Facebook game request content. */
public final class GameRequestContent {

    /**
     * Only SEND exists here; the SDK's action types also include ASKFOR and TURN.
     */
    public enum ActionType {
        SEND
    }

    private final String to;
    private final String title;
    private final String message;
    private final ActionType actionType;
    private final String objectId;

    private GameRequestContent(Builder builder) {
        this.to = builder.to;
        this.title = builder.title;
        this.message = builder.message;
        this.actionType = builder.actionType;
        this.objectId = builder.objectId;
    }

    /** Comma-separated recipients, or null. */
    public String getTo() {
        return to;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * This builder lacks the SDK's setData, setFilters and setSuggestions.
     */
    public static final class Builder {
        private String to;
        private String title;
        private String message;
        private ActionType actionType;
        private String objectId;

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
