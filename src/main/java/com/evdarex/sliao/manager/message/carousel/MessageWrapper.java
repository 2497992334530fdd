/*
 * Immutable value that IMMessageCarouselManager builds from the sender's nickname and portrait and
 * the SDK's brief of the message. content stays a CharSequence, so the brief is kept exactly as
 * the SDK returned it.
 */
package com.evdarex.sliao.manager.message.carousel;

/**
 * A received message as the carousel shows it: the sender's name and avatar, and the message's
 * brief.
 */
public class MessageWrapper {
    private final String name;
    private final CharSequence content;
    private final String avatar;

    public MessageWrapper(String name, CharSequence content, String avatar) {
        this.name = name;
        this.content = content;
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public CharSequence getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }
}
