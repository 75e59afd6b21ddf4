// wip placeholder, removed at merge (NERTC is not served; the cloud helper writes its stand-in).
package com.netease.lava.api;

public interface IVideoRender {
    enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }
}
