package helper;

public class ComposeLayoutHelper {

    /**
     * A topic prefix followed by its last level, e.g. "/YMS/device/" + "#".
     */
    public static String joinTopic(String prefix, String suffix) {
        return prefix + suffix;
    }
}
