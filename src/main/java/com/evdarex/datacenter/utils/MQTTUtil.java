/*
 * Builds MQTT topic descriptors from the API config's topic root and platform code, in the form
 * root/platform/..., and parses voice room ids back out of topic names. The user topics are
 * Singles that zip the API config with the self info from SelfRepository. The voice room topics
 * and the parsing read the local API config synchronously. The two voice room patterns are built
 * once and cached in static fields.
 */
package com.evdarex.datacenter.utils;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class MQTTUtil
{
    private static String sVoiceRoomTopicRegex;
    private static String sVoiceRoomChatTopicRegex;

    /**
     * Zips the API config and the self info into an Object array, subscribes on the io scheduler
     * and builds root/platform/user/<userId>. The casts rely on the zip order, so the two sources
     * must stay in that order, and a failure in either source fails the Single.
     */
    public static Single<MQTTClient.TopicInfo> getUserTopic()
    {
        return Single
                .zip(CommonRepository.getInstance().getApiConfigPreferLocal(), SelfRepository.getInstance().getSelfInfoPreferLocal(), (apiConfig, selfInfo) -> new Object[]{apiConfig, selfInfo})
                .subscribeOn(Schedulers.io())
                .map(objects -> {
                    ConfigBean apiConfig = (ConfigBean) objects[0];
                    SelfInfo.Info selfInfo = (SelfInfo.Info) objects[1];
                    return new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/user/" + selfInfo.getUserId(), "R", 1);
                });
    }

    /**
     * Same zip as getUserTopic, with "/online" appended to the user topic.
     */
    public static Single<MQTTClient.TopicInfo> getUserOnlineTopic()
    {
        return Single
                .zip(CommonRepository.getInstance().getApiConfigPreferLocal(), SelfRepository.getInstance().getSelfInfoPreferLocal(), (apiConfig, selfInfo) -> new Object[]{apiConfig, selfInfo})
                .subscribeOn(Schedulers.io())
                .map(objects -> {
                    ConfigBean apiConfig = (ConfigBean) objects[0];
                    SelfInfo.Info selfInfo = (SelfInfo.Info) objects[1];
                    return new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/user/" + selfInfo.getUserId() + "/online", "R", 1);
                });
    }

    public static Single<MQTTClient.TopicInfo> getUserHeartbeatTopic()
    {
        return Single
                .zip(CommonRepository.getInstance().getApiConfigPreferLocal(), SelfRepository.getInstance().getSelfInfoPreferLocal(), (apiConfig, selfInfo) -> new Object[]{apiConfig, selfInfo})
                .subscribeOn(Schedulers.io())
                .map(objects -> {
                    ConfigBean apiConfig = (ConfigBean) objects[0];
                    SelfInfo.Info selfInfo = (SelfInfo.Info) objects[1];
                    return new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/user/" + selfInfo.getUserId() + "/heartbeat", "R", 1);
                });
    }

    /**
     * Needs only the API config, so there is no zip. Unlike the user topics, it applies no
     * subscribeOn and leaves threading to the config Single.
     */
    public static Single<MQTTClient.TopicInfo> getSystemTopic()
    {
        return CommonRepository.getInstance().getApiConfigPreferLocal()
                .map(apiConfig -> new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/system", "R", 1));
    }

    public static MQTTClient.TopicInfo getVoiceRoomTopic(long voiceRoomId)
    {
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        return new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/voiceroom/" + voiceRoomId, "R", 1);
    }

    /**
     * Same path as getVoiceRoomTopic plus "/chat", and it passes "RW" where the other topics pass
     * "R".
     */
    public static MQTTClient.TopicInfo getVoiceRoomChatTopic(long voiceRoomId)
    {
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        return new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/voiceroom/" + voiceRoomId + "/chat", "RW", 1);
    }

    /**
     * With root "t" and platform "p", "t/p/voiceroom/12" yields 12 from the text after the last
     * slash. "t/p/voiceroom/12/chat" yields 12 from the text between the last "/voiceroom/" and
     * the last slash. Any other topic gives -1, and Pattern.matches requires the whole topic to
     * match.
     */
    public static long getVoiceRoomIdFromVoiceRoomTopic(String topic)
    {
        if(Pattern.matches(getVoiceRoomTopicRegex(), topic))
        {
            return Long.parseLong(topic.substring(topic.lastIndexOf("/") + 1));
        }
        else if(Pattern.matches(getVoiceRoomChatTopicRegex(), topic))
        {
            return Long.parseLong(topic.substring(topic.lastIndexOf("/voiceroom/") + "/voiceroom/".length(), topic.lastIndexOf("/")));
        }
        else
        {
            return -1;
        }
    }

    /**
     * Cached after the first call, so a topic root or platform code changed later in the local
     * config is not picked up by the parsing. The local API config must be available on first use.
     */
    private static String getVoiceRoomTopicRegex()
    {
        if(sVoiceRoomTopicRegex != null)
        {
            return sVoiceRoomTopicRegex;
        }
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        sVoiceRoomTopicRegex = "^" + apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/voiceroom/[0-9]+$";
        return sVoiceRoomTopicRegex;
    }

    private static String getVoiceRoomChatTopicRegex()
    {
        if(sVoiceRoomChatTopicRegex != null)
        {
            return sVoiceRoomChatTopicRegex;
        }
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        sVoiceRoomChatTopicRegex = "^" + apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/voiceroom/[0-9]+/chat$";
        return sVoiceRoomChatTopicRegex;
    }
}
