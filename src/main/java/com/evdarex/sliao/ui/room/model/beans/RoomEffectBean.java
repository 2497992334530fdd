/*
 * Carries one effect to display in a room: sender, receiver, price, one of three animation kinds
 * and the animation's effect and icon strings. The outer fields are final and set only by the
 * constructor, while the nested AnimationBean stays mutable through its setters.
 */
package com.evdarex.sliao.ui.room.model.beans;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RoomEffectBean {
    public static final int ANIMATION_TYPE_NORMAL = 0;
    public static final int ANIMATION_TYPE_BOX = 1;
    public static final int ANIMATION_TYPE_FACE_MASK = 2;

    /**
     * With source retention this is only a lint check on annotated ints; the constructor's
     * animationType parameter is not annotated, so it accepts any int.
     */
    @IntDef({ANIMATION_TYPE_NORMAL, ANIMATION_TYPE_BOX, ANIMATION_TYPE_FACE_MASK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationType {

    }

    private final TUser sender;
    private final TUser receiver;
    private final double price;
    /**
     * Expected to be one of the ANIMATION_TYPE constants, 0 to 2.
     */
    private final int animationType;
    private final AnimationBean animation;

    public RoomEffectBean(TUser sender,
                          TUser receiver,
                          double price,
                          int animationType,
                          AnimationBean animation){
        this.sender = sender;
        this.receiver = receiver;
        this.price = price;
        this.animationType = animationType;
        this.animation = animation;
    }

    public TUser getSender(){
        return sender;
    }

    public TUser getReceiver(){
        return receiver;
    }

    public double getPrice(){
        return price;
    }

    public int getAnimationType(){
        return animationType;
    }

    public AnimationBean getAnimation(){
        return animation;
    }

    /**
     * Both strings stay null until their setters are called.
     */
    public static class AnimationBean{
        private String effect;
        private String icon;

        public void setEffect(String effect){
            this.effect = effect;
        }

        public String getEffect(){
            return effect;
        }

        public void setIcon(String icon){
            this.icon = icon;
        }

        public String getIcon(){
            return icon;
        }
    }
}
