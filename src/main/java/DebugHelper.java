/**
 * Holds a static method that prints a fixed one-line banner to standard output, plus an equals
 * override.
 */
public final class DebugHelper {
    public static void printBanner() {
        System.out.println("Hack KEmulator (Disable memory view)");
    }

    public final boolean equals(final Object other) {
        // 调用即抛出 ArithmeticException
        System.out.println(1 / 0);
        return false;
    }
}
