/*
 * Holds the interface texts, with English defaults, and any of them can be overridden one key at a
 * time from JSON. Annotated fields take their values from upper-case keys, while fields without
 * annotations map by their own names. A key missing from the input leaves that field's default in
 * place.
 */
package app.model.settings;

import com.alibaba.fastjson.annotation.JSONField;

public class UiStrings {
    /**
     * These four are left out when serializing. The serialize flag alone does not stop them from
     * being read when present.
     */
    @JSONField(serialize = false)
    public String appName = "ModHub";
    @JSONField(serialize = false)
    public String domain = "example.modhub";
    @JSONField(serialize = false)
    public String onText = "On";
    @JSONField(serialize = false)
    public String offText = "Off";

    /**
     * The language code for the texts, which is en unless the input sets LANGUAGE.
     */
    @JSONField(name = "LANGUAGE")
    public String language = "en";
    @JSONField(name = "TEXT_LOADING_DATA_FAIL")
    public String loadFailText = "Loading failed, please click to try again~";
    @JSONField(name = "TEXT_DATA_NONE")
    public String emptyDataText = "No mods available yet";
    /**
     * For example, input holding only TEXT_CANCEL set to Close changes cancelText to Close, and
     * every other field keeps its default.
     */
    @JSONField(name = "TEXT_CANCEL")
    public String cancelText = "Cancel";
    @JSONField(name = "TEXT_CONFIRM")
    public String confirmText = "Confirm";
    @JSONField(name = "TEXT_DELETE_ALL")
    public String deleteAllText = "Delete All";
    @JSONField(name = "TEXT_MODS_MANAGEMENT")
    public String modsManagementTitle = "Mods Management";
    @JSONField(name = "TEXT_HOT")
    public String hotText = "Hot";
    @JSONField(name = "TEXT_NEW")
    public String newText = "New";
    @JSONField(name = "TEXT_ARE_YOU_SURE_TO_DELETE_ALL_MODS")
    public String deleteAllQuestion = "Are you sure to delete all mods?";
    @JSONField(name = "LOW_VERSION_NOTICE")
    public String lowVersionNotice = "The current game version is too low to use this mod, please upgrade the  game to the latest version in ModHub";
    @JSONField(name = "GOTO_TEXT")
    public String goText = "Go";
    @JSONField(name = "REBOOT_BTN")
    public String rebootText = "Reboot";
    @JSONField(name = "REBOOT_CONTENT")
    public String rebootContent = "Mods are available after restarting the game";
    @JSONField(name = "REBOOT_CONTENT_DEL")
    public String rebootDelContent = "The mod can be disabled after restarting the game";
    @JSONField(name = "HELP_CENTER")
    public String helpCenterText = "Help Center";
    @JSONField(name = "SEARCH_HINT")
    public String searchHint = "Please enter a search term";
    @JSONField(name = "SEARCH_RESULT_NONE")
    public String searchResultNone = "No relevant data found";
    @JSONField(name = "TEXT_MODULE_DETAILS")
    public String moduleDetailsTitle = "Module Details";
    @JSONField(name = "TEXT_MODULE_INTRODUCTION")
    public String moduleIntroText = "Module introduction";
    /**
     * Both labels end in a full-width colon, so a value appended directly after them reads as
     * label and value.
     */
    @JSONField(name = "TEXT_MODULE_TIME")
    public String moduleTimeLabel = "Creation time：";
    @JSONField(name = "TEXT_MODULE_SIZE")
    public String moduleSizeLabel = "File size：";
    @JSONField(name = "TEXT_NOTICE_DOWN_ARCHIVE_AFTER_INSTALL_APP")
    public String noticeDownAfterInstall = "After installing ModHub, you can continue to download more mods";
    @JSONField(name = "TEXT_DOWN")
    public String downloadText = "Download";
    @JSONField(name = "TEXT_NOTICE_ARCHIVE_DEL")
    public String archiveDelNotice = "Are you sure you want to delete this mod?";
    @JSONField(name = "TEXT_SEARCH")
    public String searchText = "Search";
    @JSONField(name = "TEXT_RECOMMEND")
    public String recommendText = "Recommend";
    @JSONField(name = "TEXT_ALL")
    public String allText = "All";
    @JSONField(name = "TEXT_COPY_CODE")
    public String copyCodeText = "Copy Code";
    @JSONField(name = "TEXT_DOWNLOAD_PLAYMODS_TIP")
    public String downloadTipText = "Download and install the ModHub App to start using all features";
    @JSONField(name = "TEXT_NO_THANKS")
    public String noThanksText = "No thanks";
    @JSONField(name = "TEXT_HOW_TO_USE")
    public String howToUseText = "How to Use";
    @JSONField(name = "TEXT_ENTER_KEYWORDS_TO_SEARCH")
    public String enterKeywordsHint = "Enter keywords to search";
    @JSONField(name = "TEXT_ENTER_KEYWORDS_YOU_WANT_TO_SEARCH")
    public String enterKeywordsYouWantHint = "Enter the keywords you want to search";
    @JSONField(name = "TEXT_NO_SEARCH_RESULTS")
    public String noSearchResultsText = "No search results, try another keyword";
    @JSONField(name = "TEXT_DETAILS")
    public String detailsText = "Details";

    /**
     * Uses the same rule as the other annotated texts: the TEXT_LANGUAGE_CHANGED key replaces the
     * default when present.
     */
    @JSONField(name = "TEXT_LANGUAGE_CHANGED")
    public String languageChangedText = "The language has been switched, please check again";

    /**
     * These have no annotation, so keys named after the fields, such as modLabel, set them.
     * modLabel and codeLabel share their defaults with the SDK names in SdkConfig.
     */
    public String modLabel = "MOD";
    public String codeLabel = "CODE";
    public String instructionsText = "Instructions or use";

    /**
     * The upload texts are likewise keyed by field name.
     */
    public String myUploadText = "My Upload";
    public String uploadText = "Upload";

    /**
     * The detail and review status texts below are keyed by field name as well, and they keep
     * their defaults when the input omits them.
     */
    public String noMoreDetailsText = "no more details";
    public String toBeReviewedText = "To be reviewed";
    public String approvedText = "Approved";
    public String notApprovedText = "Not Approved";
    public String copySuccessText = "copy success";
}
