/*
 * Mirrors view ids as public static final int constants, 127 in all, each set from the R.id field
 * of the same name. There is no logic or state besides these copies, so reading ViewIds.x always
 * gives the same int as R.id.x. The list falls into two roughly alphabetical runs: one from
 * action0 to wrap_content, and a shorter one from adsbanner to rel_path. The class is final and
 * declares no constructor, so it has only the default one, though an instance holds nothing.
 */
package app.pnd.mediatracker;

/**
 * ID definitions for views.
 */
public final class ViewIds {
    /**
     * The 96 constants from action0 to wrap_content form the first run; each must name an existing
     * R.id field, otherwise this class fails to compile.
     */
    public static final int action0 = R.id.action0;
    public static final int action_bar = R.id.action_bar;
    public static final int action_bar_activity_content = R.id.action_bar_activity_content;
    public static final int action_bar_container = R.id.action_bar_container;
    public static final int action_bar_root = R.id.action_bar_root;
    public static final int action_bar_spinner = R.id.action_bar_spinner;
    public static final int action_bar_subtitle = R.id.action_bar_subtitle;
    public static final int action_bar_title = R.id.action_bar_title;
    public static final int action_context_bar = R.id.action_context_bar;
    public static final int action_divider = R.id.action_divider;
    public static final int action_menu_divider = R.id.action_menu_divider;
    public static final int action_menu_presenter = R.id.action_menu_presenter;
    public static final int action_mode_bar = R.id.action_mode_bar;
    public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
    public static final int action_mode_close_button = R.id.action_mode_close_button;
    public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
    public static final int alertTitle = R.id.alertTitle;
    /**
     * Names such as always, never, ifRoom and withText are plain words but are still R.id values,
     * copied exactly like the names around them.
     */
    public static final int always = R.id.always;
    public static final int beginning = R.id.beginning;
    public static final int bottomLayout = R.id.bottomLayout;
    public static final int buttonPanel = R.id.buttonPanel;
    public static final int cancel_action = R.id.cancel_action;
    public static final int checkbox = R.id.checkbox;
    public static final int chronometer = R.id.chronometer;
    public static final int collapseActionView = R.id.collapseActionView;
    public static final int contentPanel = R.id.contentPanel;
    public static final int custom = R.id.custom;
    public static final int customPanel = R.id.customPanel;
    public static final int decor_content_parent = R.id.decor_content_parent;
    public static final int default_activity_button = R.id.default_activity_button;
    public static final int disableHome = R.id.disableHome;
    public static final int edit_query = R.id.edit_query;
    public static final int end = R.id.end;
    public static final int end_padder = R.id.end_padder;
    public static final int expand_activities_button = R.id.expand_activities_button;
    public static final int expanded_menu = R.id.expanded_menu;
    /**
     * home, up and text1 to text3 read from R.id like the rest; since R is not imported, each
     * reference resolves to the R class of this package and not to any platform class.
     */
    public static final int home = R.id.home;
    public static final int homeAsUp = R.id.homeAsUp;
    public static final int icon = R.id.icon;
    public static final int ifRoom = R.id.ifRoom;
    public static final int image = R.id.image;
    public static final int info = R.id.info;
    public static final int line1 = R.id.line1;
    public static final int line3 = R.id.line3;
    public static final int listMode = R.id.listMode;
    public static final int list_item = R.id.list_item;
    public static final int media_actions = R.id.media_actions;
    public static final int middle = R.id.middle;
    public static final int multiply = R.id.multiply;
    public static final int never = R.id.never;
    public static final int none = R.id.none;
    public static final int normal = R.id.normal;
    public static final int parentPanel = R.id.parentPanel;
    public static final int progress_circular = R.id.progress_circular;
    public static final int progress_horizontal = R.id.progress_horizontal;
    public static final int radio = R.id.radio;
    public static final int screen = R.id.screen;
    public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
    public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
    public static final int scrollView = R.id.scrollView;
    public static final int search_badge = R.id.search_badge;
    public static final int search_bar = R.id.search_bar;
    public static final int search_button = R.id.search_button;
    public static final int search_close_btn = R.id.search_close_btn;
    public static final int search_edit_frame = R.id.search_edit_frame;
    public static final int search_go_btn = R.id.search_go_btn;
    public static final int search_mag_icon = R.id.search_mag_icon;
    public static final int search_plate = R.id.search_plate;
    public static final int search_src_text = R.id.search_src_text;
    public static final int search_voice_btn = R.id.search_voice_btn;
    public static final int select_dialog_listview = R.id.select_dialog_listview;
    public static final int shortcut = R.id.shortcut;
    public static final int showCustom = R.id.showCustom;
    public static final int showHome = R.id.showHome;
    public static final int showTitle = R.id.showTitle;
    public static final int spacer = R.id.spacer;
    public static final int split_action_bar = R.id.split_action_bar;
    /**
     * src_atop, src_in, src_over and multiply are id names too; in each case the value is only the
     * int from R.id, with no behaviour attached.
     */
    public static final int src_atop = R.id.src_atop;
    public static final int src_in = R.id.src_in;
    public static final int src_over = R.id.src_over;
    public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
    public static final int submit_area = R.id.submit_area;
    public static final int tabMode = R.id.tabMode;
    public static final int text = R.id.text;
    public static final int text1 = R.id.text1;
    public static final int text2 = R.id.text2;
    public static final int text3 = R.id.text3;
    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int title_template = R.id.title_template;
    public static final int topPanel = R.id.topPanel;
    public static final int up = R.id.up;
    public static final int useLogo = R.id.useLogo;
    public static final int withText = R.id.withText;
    public static final int wrap_content = R.id.wrap_content;
    /**
     * The 31 constants from adsbanner to rel_path form the second run; as in the first, each value
     * is the R.id field with the identical name.
     */
    public static final int adsbanner = R.id.adsbanner;
    public static final int adsholder = R.id.adsholder;
    public static final int anchor = R.id.anchor;
    public static final int app_name = R.id.app_name;
    public static final int app_size = R.id.app_size;
    public static final int audio_name = R.id.audio_name;
    public static final int audio_size = R.id.audio_size;
    public static final int audioLayout = R.id.audioLayout;
    public static final int btn_launch = R.id.btn_launch;
    public static final int btn_play = R.id.btn_play;
    /**
     * delete, details, edit and share are bare names in this class; each is just a copy of its
     * R.id value and carries no action of its own.
     */
    public static final int delete = R.id.delete;
    public static final int details = R.id.details;
    public static final int edit = R.id.edit;
    public static final int filepath = R.id.filepath;
    public static final int filesize = R.id.filesize;
    public static final int imageLayout = R.id.imageLayout;
    public static final int iv_app = R.id.iv_app;
    public static final int iv_media = R.id.iv_media;
    public static final int share = R.id.share;
    /**
     * switchAPK, switchMusic, switchPhoto and switchVideo are four separate ids; each keeps the
     * exact case of its R.id field, since Java names are case-sensitive.
     */
    public static final int switchAPK = R.id.switchAPK;
    public static final int switchMusic = R.id.switchMusic;
    public static final int switchPhoto = R.id.switchPhoto;
    public static final int switchVideo = R.id.switchVideo;
    /**
     * timetexr is spelled as in R.id; renaming it here alone breaks compilation unless the id
     * resource is renamed as well.
     */
    public static final int timetexr = R.id.timetexr;
    /**
     * tv_fileSize and filesize above are distinct constants with distinct R.id sources, despite
     * their similar names.
     */
    public static final int tv_fileSize = R.id.tv_fileSize;
    public static final int tv_path = R.id.tv_path;
    public static final int tv_time = R.id.tv_time;
    public static final int tv_title = R.id.tv_title;
    public static final int videoLayout = R.id.videoLayout;
    /**
     * apkLayout and rel_path come after videoLayout rather than in alphabetical place; the order
     * of the declarations has no effect on any value.
     */
    public static final int apkLayout = R.id.apkLayout;
    public static final int rel_path = R.id.rel_path;
}
