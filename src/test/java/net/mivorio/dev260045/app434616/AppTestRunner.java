/*
 * Robolectric runner whose sandbox class loader does not take over any org.apache.http class, so
 * those classes load from the test classpath.
 */
package net.mivorio.dev260045.app434616;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with org.apache.http taken from httpclient: android-all's old partial copy breaks
 * DefaultHttpClient.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration for each test method, so this single package rule
        // is the only change.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
