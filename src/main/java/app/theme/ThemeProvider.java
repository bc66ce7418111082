/*
 * A lazily built shared instance holding one Theme, whose extra dialog texts copy UiStrings fields
 * when the Theme is constructed. Every caller gets the same Theme object, so a change made to it
 * is seen everywhere.
 */
package app.theme;

import app.model.settings.UiStrings;

/**
 * Singleton holding the texts of the SDK's dialogs and notices.
 */
public class ThemeProvider {

    private static volatile ThemeProvider instance;
    private final Theme theme = new Theme();

    /**
     * The UI strings, plus the dialog texts named from them.
     */
    public static class Theme extends UiStrings {
        /**
         * Copied once from superclass fields, which are initialised first; a later change to
         * appName does not reach title.
         */
        public String title = appName;
        public String message = noticeDownAfterInstall;
        public String unsupportedTitle = appName;
        public String unsupportedMessage = lowVersionNotice;
    }

    public static ThemeProvider getInstance() {
        if (instance == null) {
            synchronized (ThemeProvider.class) {
                if (instance == null) {
                    instance = new ThemeProvider();
                }
            }
        }
        return instance;
    }

    public Theme getTheme() {
        return theme;
    }
}
