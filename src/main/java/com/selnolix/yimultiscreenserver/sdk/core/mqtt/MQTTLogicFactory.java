/*
 * Creates the MQTTLogic implementation for a role by reflection: a static map ties each
 * MQTTLogicType to a class, and create calls that class's one-String constructor with the client
 * id. Reflection failures are printed and yield null. Under unit tests the new instance gets a
 * mock client and default config; otherwise the caller must call setMQTTClientImpl.
 */
package com.selnolix.yimultiscreenserver.sdk.core.mqtt;

import com.selnolix.yimultiscreenserver.sdk.config.DefaultMQTTConfig;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.impl.ControllerMQTTImpl;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.impl.DisplayMQTTImpl;
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.impl.ServerMQTTImpl;
import com.selnolix.yimultiscreenserver.sdk.mock.MockMQTTClient;
import com.selnolix.yimultiscreenserver.sdk.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class MQTTLogicFactory {

    private static final Map<MQTTLogic.MQTTLogicType, Class<? extends MQTTLogic>> classMap;


    static {
        classMap = new HashMap<>();
        classMap.put(MQTTLogic.MQTTLogicType.SERVER, ServerMQTTImpl.class);
        classMap.put(MQTTLogic.MQTTLogicType.DISPLAY, DisplayMQTTImpl.class);
        classMap.put(MQTTLogic.MQTTLogicType.CONTROLLER, ControllerMQTTImpl.class);
    }


    /**
     * Each mapped class needs a public constructor taking only the client id; without one
     * getConstructor throws and create returns null.
     */
    public static MQTTLogic create(MQTTLogic.MQTTLogicType type, String clientId) {
        Class<? extends MQTTLogic> clazz = classMap.get(type);
        MQTTLogic instance = null;
        try {
            instance = clazz.getConstructor(String.class).newInstance(clientId);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }

        if (instance != null && Utils.isUnderUnitTest()) {
            instance.setMQTTClientImpl(new MockMQTTClient(), new DefaultMQTTConfig());
        }

        return instance;
    }

}
