package com.qihoo360;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The other phone of a two-end test (BUILD.md, "Two phones in one run"): a second JVM on this run's
 * class path that runs one JUnit class (a Robolectric test whose name doesn't end in Test, so that
 * the suite doesn't run it by itself) with its own loopback address. The singletons of the two
 * ends stay apart; each end serves the ports that the code fixes on its own address.
 */
public final class OtherPhone implements AutoCloseable {
    private final Process process;
    private final File output;

    private OtherPhone(Process process, File output) {
        this.process = process;
        this.output = output;
    }

    /** Starts {@code endClass} with -Dxysdk.local.ip={@code localIp}, the hotspot and Wi-Fi Direct subnets on loopback and {@code props}. */
    public static OtherPhone start(Class<?> endClass, String localIp, Map<String, String> props) throws IOException {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-Drobolectric.usePreinstrumentedJars=false");
        cmd.add("--add-opens");
        cmd.add("java.base/java.io=ALL-UNNAMED");
        cmd.add("-Dxysdk.ap.prefix=127.0.0.");
        cmd.add("-Dxysdk.direct.prefix=127.0.0.");
        cmd.add("-Dxysdk.local.ip=" + localIp);
        for (Map.Entry<String, String> e : props.entrySet()) {
            cmd.add("-D" + e.getKey() + "=" + e.getValue());
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        cmd.add("org.junit.runner.JUnitCore");
        cmd.add(endClass.getName());
        File output = File.createTempFile("other-phone", ".log");
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(output).start();
        return new OtherPhone(process, output);
    }

    /** Waits at most {@code seconds} for the other end's test to end; true when it passed. */
    public boolean passed(long seconds) throws InterruptedException {
        return process.waitFor(seconds, TimeUnit.SECONDS) && process.exitValue() == 0;
    }

    /** What the other end printed, for a failure message. */
    public String output() throws IOException {
        return new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        process.destroyForcibly();
        output.delete();
    }
}
