package com.selnolix.media.library;

import android.content.Context;

/**
 * Player of the display's screen over P2P (remote cast, TV → phone). The native flow is built from
 * the cloud keys given to configP2P; info 7000 tells that the stream is ready to be pushed.
 */
public class P2PScreenSink extends BasePlayerFlow {
    private static final String TAG = "P2PScreenSink";
    private String mDidString;
    private String mInitString;
    private String mApiLicense;
    private String mP2pKey;
    private String mCrcKey;

    public P2PScreenSink(Context context) {
        super(context, TAG);
    }

    /**
     * Read when start creates the flow, so call this before start.
     */
    public void configP2P(String did, String initString, String apiLicense, String p2pKey, String crcKey) {
        mDidString = did;
        mInitString = initString;
        mApiLicense = apiLicense;
        mP2pKey = p2pKey;
        mCrcKey = crcKey;
    }

    @Override
    public long createFlow() {
        return createP2PScreenSinkFlow(mRenderSurface, mDidString, mInitString, mApiLicense,
                mP2pKey, mCrcKey, mEnableGL);
    }

    @Override
    public synchronized void start() {
        Log.d(TAG, "P2PScreenSink start");
        super.start();
    }

    @Override
    public synchronized void stop() {
        Log.d(TAG, "P2PScreenSink stop");
        super.stop();
        super.release();
    }

    private native long createP2PScreenSinkFlow(android.view.Surface surface, String didString,
            String initString, String apiLicense, String p2pKey, String crcKey, boolean enableGL);
}
