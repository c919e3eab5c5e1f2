package cn.lorrono.mall;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The application under Robolectric (robolectric.properties): the host has no native libraries,
 * so SoLoader is put in test mode before BayramApplication starts Fresco, and Fresco then keeps
 * its pictures in the Java heap with native code off.
 */
public class TestBayramApplication extends BayramApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        config.experiment().setNativeCodeDisabled(true);
        Fresco.shutDown();
        Fresco.initialize(this, config.build());
    }
}
