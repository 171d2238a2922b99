package de.meldavo.EuVecoff2013;

/**
 * Wrapper class for all build-time generated resources.
 * 
 * 
 */
public final class R {

    public static final class attr {
        public static final int actionbarCompatButtonStyle = 0x7f010000;
        public static final int actionbarCompatProgressIndicatorStyle = 0x7f010001;
        public static final int actionbarCompatSeparatorStyle = 0x7f010002;
        public static final int actionbarCompatLogoStyle = 0x7f010003;
        public static final int actionbarCompatTextStyle = 0x7f010004;
        public static final int textHeaderMaxLines = 0x7f010005;
        public static final int trackAbstractMaxLines = 0x7f010006;
        public static final int startHour = 0x7f01000f;
        public static final int endHour = 0x7f010010;
        public static final int hourHeight = 0x7f010009;
        public static final int headerWidth = 0x7f010008;
        public static final int dividerColor = 0x7f01000e;
        public static final int horizontalDivider = 0x7f01000a;
        public static final int labelPaddingLeft = 0x7f01000c;
        public static final int labelTextSize = 0x7f01000b;
        public static final int labelColor = 0x7f01000d;
        public static final int drawRuler = 0x7f010011;
        public static final int pageWidth = 0x7f010014;
        public static final int maskDrawable = 0x7f010012;
        public static final int borderDrawable = 0x7f010013;
        public static final int columns = 0x7f010007;
    }

    public static final class xml {
        public static final int searchable = 0x7f040000;
    }

    public static final class style {
        public static final int MyLightTheme = 0x7f0d0000;

        public static final int MyLightThemeSplash = 0x7f0d0001;

        public static final int MyLightThemeLoading = 0x7f0d0002;

        public static final int pagerTitleStipTextStype = 0x7f0d0003;
    }

    public static final class string {
        public static final int app_name = 0x7f060000;

        public static final int nameSpace = 0x7f060017;

        public static final int boldFont = 0x7f060015;

        public static final int italicFont = 0x7f060016;

        public static final int secondaryFont = 0x7f060014;

        public static final int primaryFont = 0x7f060013;

        public static final int configBaseUrl = 0x7f060005;

        public static final int configFlurryKeys = 0x7f060004;

        public static final int configClientVersion = 0x7f060003;

        public static final int configOrganizer = 0x7f060002;

        public static final int configClientKey = 0x7f060001;

        public static final int configFirstLaunchDate = 0x7f060007;

        public static final int configPasswordString = 0x7f060006;

        public static final int configLocalyticsKeys = 0x7f060008;

        public static final int configSplashScreenActionDocument = 0x7f060009;

        public static final int configDocumentsPassword = 0x7f06000a;

        public static final int configSegementsOverview = 0x7f06000b;

        public static final int configSegementsMyplan = 0x7f06000c;

        public static final int configSegementsMynotes = 0x7f06000d;

        public static final int configSegementsSearch = 0x7f06000e;

        public static final int configTableBannerMeglink = 0x7f06000f;

        public static final int configBottomBannerMeglink = 0x7f060010;

        public static final int configSerokiMainPageUrl = 0x7f060011;

        public static final int configSerokiMyPlanPostUrl = 0x7f060012;

        public static final int about_dialog_content = 0x7f060018;

        public static final int accept = 0x7f060019;

        public static final int action_bar_select_email_recipient = 0x7f06001c;

        public static final int action_bubble_calendar_large = 0x7f06001d;

        public static final int action_bubble_calendar_small = 0x7f06001e;

        public static final int action_bubble_contact_large = 0x7f06001f;

        public static final int action_bubble_contact_small = 0x7f060020;

        public static final int action_bubble_location_large = 0x7f060021;

        public static final int action_bubble_location_small = 0x7f060023;

        public static final int action_bubble_map_large = 0x7f060024;

        public static final int action_bubble_map_small = 0x7f060025;

        public static final int action_bubble_myplan_large = 0x7f060028;

        public static final int action_bubble_myplan_small = 0x7f060029;

        public static final int action_bubble_myplan_small_selected = 0x7f06002a;

        public static final int action_bubble_myplanoverview_large = 0x7f060026;

        public static final int action_bubble_myplanoverview_small = 0x7f060027;

        public static final int action_bubble_note_large = 0x7f06002d;

        public static final int action_bubble_note_small = 0x7f06002e;

        public static final int action_bubble_note_small_selected = 0x7f06002f;

        public static final int action_bubble_noteoverview_large = 0x7f06002b;

        public static final int action_bubble_noteoverview_small = 0x7f06002c;

        public static final int actions = 0x7f06001a;

        public static final int add = 0x7f060030;

        public static final int add_a_note = 0x7f0601ad;

        public static final int add_to_address_book = 0x7f060032;

        public static final int add_to_contacts = 0x7f060033;

        public static final int add_to_for_calendar = 0x7f060034;

        public static final int add_to_my_plan = 0x7f060035;

        public static final int address = 0x7f060031;

        public static final int all = 0x7f060036;

        public static final int all_companies = 0x7f060037;

        public static final int all_contact_persons = 0x7f060038;

        public static final int all_partners = 0x7f060039;

        public static final int all_speakers = 0x7f06003a;

        public static final int all_tracks = 0x7f06003b;

        public static final int all_tracks_booth = 0x7f06003c;

        public static final int app_build = 0x7f06003d;

        public static final int area = 0x7f06003e;

        public static final int ask_a_question = 0x7f06003f;

        public static final int ask_a_question_subtext = 0x7f060040;

        public static final int ask_a_short_question = 0x7f060041;

        public static final int authorization = 0x7f060042;

        public static final int authors = 0x7f060043;

        public static final int back = 0x7f060044;

        public static final int booth = 0x7f060045;

        public static final int booth_owners = 0x7f060047;

        public static final int booths = 0x7f060046;

        public static final int bundle_version = 0x7f060048;

        public static final int calculating_navigation_path = 0x7f060022;

        public static final int call = 0x7f060049;

        public static final int camera = 0x7f06004a;

        public static final int cancel = 0x7f06004b;

        public static final int categories = 0x7f06004c;

        public static final int category = 0x7f06004d;

        public static final int chair = 0x7f06004e;

        public static final int change_to_google_maps = 0x7f06004f;

        public static final int change_to_safari = 0x7f060050;

        public static final int close_app_change_to_google_maps = 0x7f060051;

        public static final int close_conangel_change_to_safari = 0x7f060052;

        public static final int companies = 0x7f060053;

        public static final int company = 0x7f060054;

        public static final int company_name = 0x7f060055;

        public static final int compatible_application_not_found = 0x7f060056;

        public static final int conference = 0x7f060057;

        public static final int configAppPackage = 0x7f0601a3;

        public static final int configAssetHost = 0x7f0601a2;

        public static final int configAuthorities = 0x7f0601a4;

        public static final int configCMSHost = 0x7f0601a1;

        public static final int configExhibitorTabs = 0x7f0601a8;

        public static final int configFontName = 0x7f0601a5;

        public static final int configLocationTabs = 0x7f0601ac;

        public static final int configPackage = 0x7f0601a0;

        public static final int configPersonTabs = 0x7f0601ab;

        public static final int configProductTabs = 0x7f0601aa;

        public static final int configScaleScheduleHeight = 0x7f0601a7;

        public static final int configScaleScheduleWidth = 0x7f0601a6;

        public static final int configSessionTabs = 0x7f0601a9;

        public static final int connecting = 0x7f060058;

        public static final int connection_error = 0x7f060059;

        public static final int contact = 0x7f06005a;

        public static final int contact_person = 0x7f06005b;

        public static final int content_is_loading = 0x7f06005c;

        public static final int country = 0x7f06005d;

        public static final int data_file = 0x7f060060;

        public static final int data_version = 0x7f060061;

        public static final int database_error_button = 0x7f06005e;

        public static final int database_error_text = 0x7f06005f;

        public static final int dayswipe_info_text = 0x7f060062;

        public static final int description = 0x7f060063;

        public static final int detail_view_date_time_section_add_to_cal = 0x7f060064;

        public static final int detail_view_date_time_section_add_to_ical = 0x7f060065;

        public static final int detail_view_left_tab_label_booth = 0x7f060066;

        public static final int detail_view_left_tab_label_person = 0x7f0601ae;

        public static final int detail_view_left_tab_label_product = 0x7f060067;

        public static final int detail_view_left_tab_label_session = 0x7f060068;

        public static final int detail_view_right_tab_label_booth = 0x7f060069;

        public static final int detail_view_right_tab_label_person = 0x7f0601af;

        public static final int detail_view_right_tab_label_product = 0x7f06006a;

        public static final int detail_view_right_tab_label_session = 0x7f06006b;

        public static final int detail_view_spacer_section_exhibitor_info = 0x7f06006c;

        public static final int detail_view_spacer_section_product_info = 0x7f06006d;

        public static final int detail_view_spacer_section_session_info = 0x7f06006e;

        public static final int detail_view_title_section_exhibitor = 0x7f06006f;

        public static final int detail_view_title_section_product = 0x7f060070;

        public static final int detail_view_title_section_session = 0x7f060071;

        public static final int dienstag = 0x7f060072;

        public static final int discard = 0x7f060073;

        public static final int document = 0x7f060074;

        public static final int documents = 0x7f060075;

        public static final int donnerstag = 0x7f060076;

        public static final int dont_display_again = 0x7f060077;

        public static final int downloading_updates = 0x7f060078;

        public static final int duration = 0x7f060079;

        public static final int email = 0x7f06007a;

        public static final int empty_default_text = 0x7f06007b;

        public static final int empty_filters_text = 0x7f06007c;

        public static final int empty_myPlan_text = 0x7f06007d;

        public static final int empty_note_text = 0x7f06007e;

        public static final int empty_search_text = 0x7f06007f;

        public static final int empty_table_view_text = 0x7f060080;

        public static final int enable_email_function = 0x7f060081;

        public static final int end_user_acceptance_license = 0x7f060082;

        public static final int error = 0x7f060083;

        public static final int error_downloading_image = 0x7f060084;

        public static final int error_occured = 0x7f060085;

        public static final int error_updating = 0x7f060086;

        public static final int error_updating_file = 0x7f060087;

        public static final int event_is_loading = 0x7f060089;

        public static final int events = 0x7f060088;

        public static final int exhibition = 0x7f06008a;

        public static final int exit_dialog_message = 0x7f06008b;

        public static final int exit_dialog_title = 0x7f06008c;

        public static final int export_note = 0x7f06008d;

        public static final int export_subject = 0x7f06008e;

        public static final int export_text = 0x7f06008f;

        public static final int failed_to_load = 0x7f060090;

        public static final int failed_to_load_object = 0x7f060091;

        public static final int failed_to_load_text = 0x7f060092;

        public static final int feedback = 0x7f060093;

        public static final int find = 0x7f060094;

        public static final int floor = 0x7f060095;

        public static final int forgot_your_password = 0x7f060096;

        public static final int freitag = 0x7f060097;

        public static final int git_sha1 = 0x7f060098;

        public static final int go_to = 0x7f06009a;

        public static final int go_to_google_play = 0x7f06009b;

        public static final int google_map = 0x7f060099;

        public static final int help_screens_calendar_bottom = 0x7f06009c;

        public static final int help_screens_calendar_top = 0x7f06009d;

        public static final int help_screens_menu_bottom = 0x7f06009e;

        public static final int help_screens_menu_top = 0x7f06009f;

        public static final int help_screens_myplan_bottom = 0x7f0600a0;

        public static final int help_screens_myplan_top = 0x7f0600a1;

        public static final int help_screens_swipe_bottom = 0x7f0600a2;

        public static final int help_screens_swipe_top = 0x7f0600a3;

        public static final int help_screens_tap_bottom = 0x7f0600a4;

        public static final int help_screens_tap_top = 0x7f0600a5;

        public static final int home = 0x7f0600a6;

        public static final int home_screen_help_actions_toolbar_tip1 = 0x7f0601b0;

        public static final int home_screen_help_actions_toolbar_tip2 = 0x7f0601b1;

        public static final int home_screen_help_menu_button_tip1 = 0x7f0601b2;

        public static final int home_screen_help_menu_button_tip2 = 0x7f0601b3;

        public static final int home_screen_help_search_bar_tip1 = 0x7f0601b4;

        public static final int home_screen_help_search_bar_tip2 = 0x7f0601b5;

        public static final int home_screen_help_skip_button_text = 0x7f0601b6;

        public static final int home_screen_searchbar_text = 0x7f0601b7;

        public static final int hybrid = 0x7f0600a7;

        public static final int i_accept = 0x7f0600bb;

        public static final int imprint = 0x7f0600a8;

        public static final int index_string = 0x7f0600a9;

        public static final int info = 0x7f0600aa;

        public static final int information = 0x7f0600ab;

        public static final int install_updates_now = 0x7f0600ac;

        public static final int internet_required = 0x7f0600ad;

        public static final int invalid_email = 0x7f0600ae;

        public static final int invalid_email_id = 0x7f0600af;

        public static final int invalid_email_password = 0x7f0600b0;

        public static final int invalid_password_message = 0x7f0600b1;

        public static final int iyfn_added_to_calendar = 0x7f0600b2;

        public static final int iyfn_added_to_myplan = 0x7f0600b3;

        public static final int iyfn_live_feedback_received = 0x7f0600b4;

        public static final int iyfn_login_successful = 0x7f0600b5;

        public static final int iyfn_logout_successful = 0x7f0600b6;

        public static final int iyfn_note_saved = 0x7f0600b7;

        public static final int iyfn_removed_from_myplan = 0x7f0600b8;

        public static final int iyfn_saved_to_contacts = 0x7f0600b9;

        public static final int iyfn_update_installed = 0x7f0600ba;

        public static final int label_mobile = 0x7f0600bc;

        public static final int label_other = 0x7f0600bd;

        public static final int label_phone = 0x7f0600be;

        public static final int label_phones = 0x7f0600bf;

        public static final int label_private = 0x7f0600c0;

        public static final int label_private_fax = 0x7f0600c1;

        public static final int label_work = 0x7f0600c2;

        public static final int label_work_fax = 0x7f0600c3;

        public static final int language_value = 0x7f0600c4;

        public static final int last_checked = 0x7f0600c5;

        public static final int link_to = 0x7f0600c7;

        public static final int links = 0x7f0600c6;

        public static final int list_search_editor_hint = 0x7f0600c8;

        public static final int loading = 0x7f0600c9;

        public static final int loading_data = 0x7f0600ca;

        public static final int loading_document = 0x7f0600cb;

        public static final int loading_image = 0x7f0600cc;

        public static final int loading_sessions = 0x7f0600cd;

        public static final int locate_in_map = 0x7f0601b8;

        public static final int location = 0x7f0600ce;

        public static final int location_section_cell_hall = 0x7f0600cf;

        public static final int location_section_cell_multiple_booths = 0x7f0600d0;

        public static final int login = 0x7f0600d1;

        public static final int login_text_1 = 0x7f0600d2;

        public static final int login_text_2 = 0x7f0600d3;

        public static final int logout = 0x7f0600d4;

        public static final int look_for_updates = 0x7f0600d6;

        public static final int looking_for_updates = 0x7f0600d5;

        public static final int map = 0x7f0600d7;

        public static final int map_navigation_destination_annotation_title = 0x7f0600d9;

        public static final int map_navigation_empty_placeholder = 0x7f06019f;

        public static final int map_navigation_end_point_selection_view_title_floor = 0x7f0600da;

        public static final int map_navigation_menu_set_as_destination = 0x7f0600db;

        public static final int map_navigation_menu_set_as_origin = 0x7f0600dc;

        public static final int map_navigation_origin_annotation_title = 0x7f0600dd;

        public static final int map_navigation_prompt_select_destination = 0x7f0600de;

        public static final int map_navigation_prompt_select_origin = 0x7f0600df;

        public static final int map_view_annotation_multiple_companies = 0x7f0600e0;

        public static final int map_view_hall_list_title = 0x7f0600e1;

        public static final int map_view_hall_stack_exhibitors_of_hall_title = 0x7f0600e2;

        public static final int maps = 0x7f0600d8;

        public static final int meg_date = 0x7f0600e3;

        public static final int meg_time = 0x7f0600e4;

        public static final int menu_section_general = 0x7f0600e5;

        public static final int menu_section_general_help = 0x7f0600e6;

        public static final int menu_section_general_imprint = 0x7f0600e7;

        public static final int menu_section_general_information = 0x7f0600e8;

        public static final int menu_section_general_settings = 0x7f0600e9;

        public static final int menu_section_general_update = 0x7f0600ea;

        public static final int menu_section_meg = 0x7f0600eb;

        public static final int menu_section_meg_documents = 0x7f0600ec;

        public static final int menu_section_meg_mynotes = 0x7f0600ed;

        public static final int menu_section_meg_myplan = 0x7f0600ee;

        public static final int menu_section_meg_persons = 0x7f0600ef;

        public static final int menu_section_meg_products = 0x7f0600f0;

        public static final int menu_section_meg_search = 0x7f0600f1;

        public static final int menu_section_notifications = 0x7f0600f2;

        public static final int menu_section_notifications_eventnews = 0x7f0600f3;

        public static final int menu_section_your_event = 0x7f0600f4;

        public static final int menu_section_your_event_categories = 0x7f0600f5;

        public static final int menu_section_your_event_documents = 0x7f0600f6;

        public static final int menu_section_your_event_exhibitors = 0x7f0600f7;

        public static final int menu_section_your_event_favorites = 0x7f0601b9;

        public static final int menu_section_your_event_information = 0x7f0600f8;

        public static final int menu_section_your_event_maps = 0x7f0600f9;

        public static final int menu_section_your_event_matchmaking = 0x7f0600fa;

        public static final int menu_section_your_event_products = 0x7f0600fb;

        public static final int menu_section_your_event_sessions = 0x7f0600fc;

        public static final int menu_section_your_event_speakers = 0x7f0600fd;

        public static final int menu_section_your_event_survey_link = 0x7f0601ba;

        public static final int menu_section_your_event_top_sponsors = 0x7f0601bb;

        public static final int menu_section_your_travel = 0x7f0600fe;

        public static final int menu_section_your_travel_cityinfo = 0x7f0600ff;

        public static final int menu_section_your_travel_tickets = 0x7f060100;

        public static final int menu_section_your_travel_travel = 0x7f060101;

        public static final int mins = 0x7f060102;

        public static final int mittwoch = 0x7f060103;

        public static final int mobile_website_link = 0x7f060104;

        public static final int moderations = 0x7f060105;

        public static final int moderator = 0x7f060106;

        public static final int moderators = 0x7f060107;

        public static final int montag = 0x7f060108;

        public static final int more = 0x7f060109;

        public static final int more_tab_image_detail_call = 0x7f06010a;

        public static final int more_tab_image_detail_email = 0x7f06010b;

        public static final int more_tab_image_detail_web = 0x7f06010c;

        public static final int multiple_locations = 0x7f06019e;

        public static final int my_event = 0x7f060112;

        public static final int my_notes_editor_hint = 0x7f060113;

        public static final int my_notes_editor_text = 0x7f060114;

        public static final int my_plan = 0x7f060115;

        public static final int myevent_social = 0x7f06010d;

        public static final int mynotes_export_header = 0x7f06010e;

        public static final int myplan = 0x7f06010f;

        public static final int myplan_export_header = 0x7f060110;

        public static final int myplan_export_subject = 0x7f060111;

        public static final int navigate = 0x7f060116;

        public static final int never = 0x7f060117;

        public static final int never_show_again = 0x7f060118;

        public static final int next = 0x7f060119;

        public static final int no = 0x7f06011a;

        public static final int no_thanks = 0x7f060121;

        public static final int no_updates_found = 0x7f060122;

        public static final int no_updates_found_check_internet = 0x7f060123;

        public static final int not_yet_released = 0x7f060120;

        public static final int note = 0x7f06011b;

        public static final int notes = 0x7f06011c;

        public static final int notification_download_error = 0x7f06011e;

        public static final int notification_download_success = 0x7f06011f;

        public static final int notifications = 0x7f06011d;

        public static final int ok = 0x7f060124;

        public static final int omni_search_editor_hint = 0x7f060125;

        public static final int open = 0x7f060126;

        public static final int open_url = 0x7f060127;

        public static final int or = 0x7f060128;

        public static final int organizer = 0x7f060129;

        public static final int overlapping_sessions_calendar = 0x7f06012a;

        public static final int overview = 0x7f06012b;

        public static final int overview_for = 0x7f06012c;

        public static final int owner_list = 0x7f06012e;

        public static final int owners = 0x7f06012d;

        public static final int partner = 0x7f06012f;

        public static final int partners = 0x7f060130;

        public static final int password = 0x7f060131;

        public static final int password_confirmation = 0x7f060132;

        public static final int people = 0x7f060133;

        public static final int phone = 0x7f060134;

        public static final int photo_library = 0x7f060135;

        public static final int play_again = 0x7f060136;

        public static final int please_enter_the_password = 0x7f060137;

        public static final int please_wait = 0x7f060138;

        public static final int products = 0x7f060139;

        public static final int rate = 0x7f06013a;

        public static final int recommendation = 0x7f06013b;

        public static final int recommendations = 0x7f06013c;

        public static final int refresh = 0x7f06013d;

        public static final int register = 0x7f06013e;

        public static final int reject = 0x7f06013f;

        public static final int remember_me = 0x7f060140;

        public static final int remind_me_later = 0x7f060141;

        public static final int remove_from_my_plan = 0x7f060142;

        public static final int reset_password = 0x7f060143;

        public static final int restart_app = 0x7f060144;

        public static final int result = 0x7f060145;

        public static final int retry = 0x7f060146;

        public static final int right_menu_my_notes_button = 0x7f060149;

        public static final int right_menu_my_plan_button = 0x7f06014a;

        public static final int right_menu_mynotes_button = 0x7f060147;

        public static final int right_menu_myplan_button = 0x7f060148;

        public static final int route_not_found = 0x7f06001b;

        public static final int safari = 0x7f06014b;

        public static final int samstag = 0x7f06014c;

        public static final int satellite = 0x7f06014d;

        public static final int save = 0x7f06014e;

        public static final int save_and_back = 0x7f06014f;

        public static final int save_before_exit = 0x7f060150;

        public static final int search = 0x7f060151;

        public static final int search_myplan_editor_hint = 0x7f060152;

        public static final int search_news_editor_hint = 0x7f060153;

        public static final int search_string = 0x7f060154;

        public static final int segment_conference = 0x7f060156;

        public static final int segment_documents = 0x7f060157;

        public static final int segment_exhibition = 0x7f060158;

        public static final int segment_products = 0x7f060159;

        public static final int segment_speakers = 0x7f06015a;

        public static final int segment_top_sponsors = 0x7f0601bc;

        public static final int segmented_control_booths = 0x7f060155;

        public static final int select_event = 0x7f06015b;

        public static final int send = 0x7f06015c;

        public static final int send_as_email = 0x7f06015d;

        public static final int seroki = 0x7f06015e;

        public static final int session = 0x7f06015f;

        public static final int session_types = 0x7f060163;

        public static final int sessions = 0x7f060160;

        public static final int sessions_calendar = 0x7f060161;

        public static final int sessions_on = 0x7f060162;

        public static final int set_as_navigation_destination = 0x7f0601bd;

        public static final int setting_auto_update = 0x7f06016b;

        public static final int setting_auto_update_wifi_only = 0x7f06016c;

        public static final int setting_language = 0x7f06016d;

        public static final int setting_reset_mynotes = 0x7f06016e;

        public static final int setting_reset_myplan = 0x7f06016f;

        public static final int settings_change_language = 0x7f060164;

        public static final int settings_choose_language_promt = 0x7f060165;

        public static final int settings_delete_button = 0x7f060166;

        public static final int settings_delete_mynotes_alert_message = 0x7f060167;

        public static final int settings_delete_mynotes_alert_title = 0x7f060168;

        public static final int settings_delete_myplan_alert_message = 0x7f060169;

        public static final int settings_delete_myplan_alert_title = 0x7f06016a;

        public static final int sha1 = 0x7f060170;

        public static final int share = 0x7f060171;

        public static final int show_in_map = 0x7f060172;

        public static final int skip = 0x7f060173;

        public static final int skip_tutorial = 0x7f060174;

        public static final int sonntag = 0x7f060175;

        public static final int space = 0x7f060176;

        public static final int speakers = 0x7f060177;

        public static final int sponsored_by = 0x7f060178;

        public static final int streaming_url = 0x7f060179;

        public static final int subsessions = 0x7f06017a;

        public static final int successfully_updated = 0x7f06017b;

        public static final int survey = 0x7f06017c;

        public static final int survey_link = 0x7f06017d;

        public static final int sync_test = 0x7f06017e;

        public static final int take_a_moment_to_rate = 0x7f06017f;

        public static final int text = 0x7f060180;

        public static final int thanks_for_your_support = 0x7f060181;

        public static final int this_feature_requires_internet = 0x7f060182;

        public static final int track = 0x7f060183;

        public static final int track_select_title_caption = 0x7f060185;

        public static final int track_select_title_caption_booth = 0x7f060186;

        public static final int tracks = 0x7f060184;

        public static final int type = 0x7f060187;

        public static final int uhr = 0x7f060188;

        public static final int unable_to_resolve_location = 0x7f0601be;

        public static final int update = 0x7f060189;

        public static final int update_all = 0x7f06018c;

        public static final int update_available = 0x7f06018d;

        public static final int update_available_new_database = 0x7f06018e;

        public static final int update_new_database = 0x7f06018f;

        public static final int update_process_complete = 0x7f060190;

        public static final int update_run_in_background = 0x7f060191;

        public static final int updated_file = 0x7f06018a;

        public static final int updates = 0x7f06018b;

        public static final int updating = 0x7f060192;

        public static final int username = 0x7f060193;

        public static final int verify = 0x7f060194;

        public static final int version = 0x7f060195;

        public static final int version_number = 0x7f060196;

        public static final int wait_to_install_updates = 0x7f060197;

        public static final int want_to_call = 0x7f060198;

        public static final int website = 0x7f060199;

        public static final int welcome_video = 0x7f06019a;

        public static final int yes = 0x7f06019b;

        public static final int zoom_in = 0x7f06019c;

        public static final int zoom_out = 0x7f06019d;
    }

    public static final class color {
        public static final int font_color = 0x7f0a0000;

        public static final int primary_color = 0x7f0a0001;

        public static final int category_text_color = 0x7f0a0002;

        public static final int background_color = 0x7f0a0003;

        public static final int menu_background_color = 0x7f0a0004;

        public static final int annotationTransition = 0x7f0a0005;

        public static final int titlebarBackgroundStartColor = 0x7f0a0006;

        public static final int titlebarBackgroundEndColor = 0x7f0a0007;

        public static final int gradient_color_start = 0x7f0a0008;

        public static final int gradient_color_end = 0x7f0a0009;

        public static final int secondary_gradient_color_start = 0x7f0a000a;

        public static final int secondary_gradient_color_end = 0x7f0a000b;

        public static final int actionbar_text = 0x7f0a000c;

        public static final int body_text_1 = 0x7f0a000d;

        public static final int body_text_2 = 0x7f0a000e;

        public static final int body_text_disabled = 0x7f0a000f;

        public static final int body_text_1_inverse = 0x7f0a0010;

        public static final int body_text_2_inverse = 0x7f0a0011;

        public static final int accent_1 = 0x7f0a0012;

        public static final int background_1 = 0x7f0a0013;

        public static final int hyperlink = 0x7f0a0014;

        public static final int whats_on_separator = 0x7f0a0015;

        public static final int all_track_color = 0x7f0a0016;

        public static final int block_column_1 = 0x7f0a0017;

        public static final int block_column_2 = 0x7f0a0018;

        public static final int block_column_3 = 0x7f0a0019;

        public static final int secondary_color = 0x7f0a001a;

        public static final int track_label_color = 0x7f0a001b;
    }

    public static final class raw {

        public static final int help = 0x7f050000;

        public static final int home = 0x7f050001;

        public static final int menu = 0x7f050002;
    }

    public static final class menu {
        public static final int more_menu = 0x7f0e0000;

        public static final int send_email_menu = 0x7f0e0001;
    }

    public static final class bool {
        public static final int configforcedDateOnFirstLaunchEnabled = 0x7f070007;

        public static final int configAutoLoadImages = 0x7f070008;

        public static final int configAutoLoadDocuments = 0x7f070009;

        public static final int configDisplayMapsTab = 0x7f07000b;

        public static final int configShowLocationInList = 0x7f07000a;

        public static final int configPasswordCaseSensitive = 0x7f07000c;

        public static final int configDocumentsPasswordCaseSensitive = 0x7f07000f;

        public static final int configWelcomeVideoEnabled = 0x7f070010;

        public static final int configSearchInDescriptions = 0x7f070011;

        public static final int configShowLocationOnYAxis = 0x7f070012;

        public static final int configRateApplication = 0x7f070013;

        public static final int configTableBannerEnabled = 0x7f070014;

        public static final int configBottomBannerEnabled = 0x7f070015;

        public static final int configSerokiEnabled = 0x7f070016;

        public static final int configSerokiShowInTabbar = 0x7f070017;

        public static final int configShowParentWhenClickingOnSubsession = 0x7f070018;

        public static final int configShowTrackFilterSession = 0x7f070019;

        public static final int configShowTrackFilterBooth = 0x7f07001a;

        public static final int configScheduleView = 0x7f07001b;

        public static final int configShowImagesRss = 0x7f07001c;

        public static final int configEnableDeleteMyPlanMyNotes = 0x7f07001d;

        public static final int configShowSubSessionsInTracks = 0x7f07001e;

        public static final int configEnableBB10Support = 0x7f07001f;

        public static final int configEnableNGNMyplanSync = 0x7f070000;

        public static final int configEnableNavigation = 0x7f070001;

        public static final int configShowTopModerator = 0x7f070002;

        public static final int configLogoAnimationEnabled = 0x7f070003;

        public static final int configShowPersonImage = 0x7f070004;

        public static final int configPromptCredentials = 0x7f070005;

        public static final int configPromptEula = 0x7f070006;

        public static final int configSerokiHideMapsTab = 0x7f070021;

        public static final int configDisplayFavoritesMap = 0x7f070020;

        public static final int configDocumentsPasswordEnabled = 0x7f07000e;

        public static final int configSessionsOrderByTitle = 0x7f07000d;
    }

    public static final class styleable {

        public static final int[] AppTheme = {0x7f010000, 0x7f010001, 0x7f010002,
                0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006};

        public static final int AppTheme_actionbarCompatButtonStyle = 0x00000000;

        public static final int AppTheme_actionbarCompatProgressIndicatorStyle = 0x00000001;

        public static final int AppTheme_actionbarCompatSeparatorStyle = 0x00000002;

        public static final int AppTheme_actionbarCompatLogoStyle = 0x00000003;

        public static final int AppTheme_actionbarCompatTextStyle = 0x00000004;

        public static final int AppTheme_textHeaderMaxLines = 0x00000005;

        public static final int AppTheme_trackAbstractMaxLines = 0x00000006;

        public static final int[] TimeRulerView = {0x7f010008, 0x7f010009,
                0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
                0x7f01000f, 0x7f010010, 0x7f010011};

        public static final int TimeRulerView_startHour = 0x00000007;

        public static final int TimeRulerView_endHour = 0x00000008;

        public static final int TimeRulerView_hourHeight = 0x00000001;

        public static final int TimeRulerView_headerWidth = 0x00000000;

        public static final int TimeRulerView_dividerColor = 0x00000006;

        public static final int TimeRulerView_horizontalDivider = 0x00000002;

        public static final int TimeRulerView_labelPaddingLeft = 0x00000004;

        public static final int TimeRulerView_labelTextSize = 0x00000003;

        public static final int TimeRulerView_labelColor = 0x00000005;

        public static final int TimeRulerView_drawRuler = 0x00000009;

        public static final int[] com_deezapps_widget_HorizontalPager = {0x7f010014};

        public static final int com_deezapps_widget_HorizontalPager_pageWidth = 0x00000000;

        public static final int[] BezelImageView = {0x7f010012, 0x7f010013};

        public static final int BezelImageView_maskDrawable = 0x00000000;

        public static final int BezelImageView_borderDrawable = 0x00000001;

        public static final int[] BlocksLayout = {0x7f010007};

        public static final int BlocksLayout_columns = 0x00000000;
    }

    public static final class id {
        public static final int action_bar = 0x7f0c0047;

        public static final int navigation_button = 0x7f0c0046;

        public static final int location_button = 0x7f0c0045;

        public static final int location_text = 0x7f0c0044;

        public static final int location_holder = 0x7f0c0043;

        public static final int sessions = 0x7f0c002c;

        public static final int trackString = 0x7f0c002b;

        public static final int passwordBox = 0x7f0c0028;

        public static final int label = 0x7f0c0027;

        public static final int value = 0x7f0c0024;

        public static final int rootView = 0x7f0c0025;

        public static final int adView = 0x7f0c00cc;

        public static final int actionGrid = 0x7f0c0004;

        public static final int center_view = 0x7f0c001f;

        public static final int slider_view = 0x7f0c0021;

        public static final int booth_name = 0x7f0c0013;

        public static final int session_moderatorPlaceHolder = 0x7f0c0001;

        public static final int session_title = 0x7f0c0000;

        public static final int session_details_layout = 0x7f0c0003;

        public static final int session_metasessions_list = 0x7f0c0006;

        public static final int session_description = 0x7f0c0007;

        public static final int session_documents_button = 0x7f0c0009;

        public static final int session_streaming_button = 0x7f0c000c;

        public static final int feedback = 0x7f0c000b;

        public static final int session_detail_bottom_icons = 0x7f0c000d;

        public static final int session_surveylink_button = 0x7f0c0010;

        public static final int session_track = 0x7f0c000f;

        public static final int session_type = 0x7f0c000e;

        public static final int track_holder = 0x7f0c0002;

        public static final int type_holder = 0x7f0c0008;

        public static final int contactPerson = 0x7f0c001c;

        public static final int location = 0x7f0c0032;

        public static final int booth_details_layout = 0x7f0c0017;

        public static final int track_container = 0x7f0c0014;

        public static final int booth_track = 0x7f0c0016;

        public static final int booth_image = 0x7f0c0012;

        public static final int type_container = 0x7f0c001a;

        public static final int relatedBooths = 0x7f0c0011;

        public static final int booth_description = 0x7f0c0019;

        public static final int booth_products = 0x7f0c0018;

        public static final int button = 0x7f0c0026;

        public static final int booth_type = 0x7f0c001b;

        public static final int booth_documents_button = 0x7f0c001d;

        public static final int detail_type = 0x7f0c0058;

        public static final int cell_holder = 0x7f0c005c;

        public static final int rowTop = 0x7f0c005e;

        public static final int rowTitle = 0x7f0c005f;

        public static final int rowBottom = 0x7f0c0060;

        public static final int arrow = 0x7f0c005d;

        public static final int placeHolder = 0x7f0c0069;

        public static final int selected_day = 0x7f0c0067;

        public static final int right_arrow = 0x7f0c0068;

        public static final int left_arrow = 0x7f0c0066;

        public static final int right_view = 0x7f0c0020;

        public static final int left_view = 0x7f0c001e;

        public static final int timeRuler = 0x7f0c006a;

        public static final int columnRuler = 0x7f0c006c;

        public static final int columnsHSV = 0x7f0c006b;

        public static final int blocks_scroller = 0x7f0c006d;

        public static final int blocks = 0x7f0c006e;

        public static final int blocks_ruler = 0x7f0c006f;

        public static final int blocks_now = 0x7f0c0070;

        public static final int session_start = 0x7f0c003a;

        public static final int session_end = 0x7f0c003b;

        public static final int add_to_cal = 0x7f0c003c;

        public static final int session_date = 0x7f0c0036;

        public static final int session_month = 0x7f0c0037;

        public static final int time_space = 0x7f0c0038;

        public static final int time = 0x7f0c0039;

        public static final int addtocal = 0x7f0c0034;

        public static final int cal = 0x7f0c0033;

        public static final int date_holder = 0x7f0c0035;

        public static final int text = 0x7f0c0030;

        public static final int backward_image = 0x7f0c007b;

        public static final int forward_image = 0x7f0c007a;

        public static final int linearLayout1 = 0x7f0c007c;

        public static final int pagerContainer = 0x7f0c0078;

        public static final int pager = 0x7f0c0079;

        public static final int spotContainer = 0x7f0c0077;

        public static final int endTutorialButton = 0x7f0c0076;

        public static final int turorialButtonContainer = 0x7f0c0075;

        public static final int helpImageView = 0x7f0c007d;

        public static final int helpImageBottom = 0x7f0c007e;

        public static final int headline = 0x7f0c007f;

        public static final int paragraph = 0x7f0c0080;

        public static final int imageButton = 0x7f0c0081;

        public static final int imageView = 0x7f0c0084;

        public static final int mapView = 0x7f0c0083;

        public static final int scrollHandler = 0x7f0c0085;

        public static final int loading = 0x7f0c0086;

        public static final int retry = 0x7f0c0087;

        public static final int retryButton = 0x7f0c0088;

        public static final int instructionsImageView = 0x7f0c0089;

        public static final int skipButton = 0x7f0c008a;

        public static final int leftMarginView = 0x7f0c008c;

        public static final int left_image = 0x7f0c008d;

        public static final int searchBox = 0x7f0c008e;

        public static final int searchLeftBox = 0x7f0c008f;

        public static final int search_icon = 0x7f0c0090;

        public static final int cancel_button = 0x7f0c0091;

        public static final int menuList = 0x7f0c0092;

        public static final int rightMenuMarginView = 0x7f0c0095;

        public static final int slide_right = 0x7f0c0094;

        public static final int top_buttons = 0x7f0c0096;

        public static final int icon_normal = 0x7f0c00a2;

        public static final int icon_selected = 0x7f0c0097;

        public static final int myPlan_button = 0x7f0c0098;

        public static final int myNotes_button = 0x7f0c0099;

        public static final int searchRightBox = 0x7f0c009a;

        public static final int login = 0x7f0c009f;

        public static final int loginArrow = 0x7f0c00a0;

        public static final int login_text = 0x7f0c00a1;

        public static final int flag = 0x7f0c00a4;

        public static final int omniSearchList = 0x7f0c0093;

        public static final int title_holder = 0x7f0c0052;

        public static final int title_section_surrounding = 0x7f0c0055;

        public static final int image = 0x7f0c0056;

        public static final int title_icon = 0x7f0c0057;

        public static final int location_image = 0x7f0c0053;

        public static final int session_location = 0x7f0c0054;

        public static final int session_myplan_star = 0x7f0c010a;

        public static final int webView = 0x7f0c0108;

        public static final int searchbox = 0x7f0c0107;

        public static final int txt = 0x7f0c0106;

        public static final int note_indicator = 0x7f0c0105;

        public static final int searchResultList = 0x7f0c00eb;

        public static final int feathresImage = 0x7f0c0109;

        public static final int location_upper_holder = 0x7f0c00f0;

        public static final int location_lower_holder = 0x7f0c00f1;

        public static final int foreground = 0x7f0c00f3;

        public static final int cancelButton = 0x7f0c00f4;

        public static final int saveButton = 0x7f0c00f5;

        public static final int emailId = 0x7f0c00fc;

        public static final int uuid = 0x7f0c00f2;

        public static final int sub_subject = 0x7f0c00f8;

        public static final int upper_underline = 0x7f0c00f9;

        public static final int subject = 0x7f0c00f6;

        public static final int sub_container = 0x7f0c00f7;

        public static final int underline = 0x7f0c00fb;

        public static final int note = 0x7f0c00fa;

        public static final int person_image = 0x7f0c0101;

        public static final int person_image_clip = 0x7f0c0102;

        public static final int person_name = 0x7f0c0103;

        public static final int personHeaderContainer = 0x7f0c00ff;

        public static final int person_type = 0x7f0c0104;

        public static final int top_border_img = 0x7f0c0100;

        public static final int top_bar = 0x7f0c0121;

        public static final int trackSelector = 0x7f0c010c;

        public static final int updateOnWifiButton = 0x7f0c010e;

        public static final int autoUpdateButton = 0x7f0c010d;

        public static final int language_spinner = 0x7f0c010f;

        public static final int deleteMyPlan = 0x7f0c0110;

        public static final int deleteMyNotes = 0x7f0c0111;

        public static final int lastKnownVersion = 0x7f0c0112;

        public static final int versionName = 0x7f0c0113;

        public static final int versionCode = 0x7f0c0114;

        public static final int separatorTop = 0x7f0c0119;

        public static final int key = 0x7f0c011b;

        public static final int separatorMiddle = 0x7f0c011a;

        public static final int color = 0x7f0c011f;

        public static final int triangleView = 0x7f0c0118;

        public static final int view_in_maps = 0x7f0c0116;

        public static final int add_a_note = 0x7f0c0117;

        public static final int separatorRight = 0x7f0c002f;

        public static final int separatorBottom = 0x7f0c002d;

        public static final int separatorLeft = 0x7f0c002e;

        public static final int separatorLine = 0x7f0c011e;

        public static final int dividerTop = 0x7f0c011d;

        public static final int myplanIconView = 0x7f0c0120;

        public static final int left_button = 0x7f0c0122;

        public static final int top_logo = 0x7f0c0125;

        public static final int videoView = 0x7f0c0126;

        public static final int viewPager = 0x7f0c0127;

        public static final int right_button = 0x7f0c0123;

        public static final int select_about = 0x7f0c0129;

        public static final int send_email = 0x7f0c012a;

        public static final int accessoryDisclosure = 0x7f0c011c;

        public static final int actionBubble = 0x7f0c0071;

        public static final int actionButtonsLayout = 0x7f0c00b1;

        public static final int actionHolder = 0x7f0c0048;

        public static final int actionName = 0x7f0c0074;

        public static final int actionType = 0x7f0c0073;

        public static final int adViewBottom = 0x7f0c00ac;

        public static final int adViewDivider = 0x7f0c00cb;

        public static final int add_to_calendar_indicator = 0x7f0c004b;

        public static final int add_to_contacts = 0x7f0c0040;

        public static final int annotationLayout = 0x7f0c00d5;

        public static final int annotationLayoutRadioGroup = 0x7f0c00df;

        public static final int annotationListLayoutRadio = 0x7f0c00e1;

        public static final int annotationMapLayoutRadio = 0x7f0c00e0;

        public static final int annotationStackedLayoutRadio = 0x7f0c00e2;

        public static final int arrowPrimary = 0x7f0c00c9;

        public static final int arrowSecondary = 0x7f0c00ca;

        public static final int backgroundImage = 0x7f0c00d6;

        public static final int badge = 0x7f0c00a6;

        public static final int badgeText = 0x7f0c00a7;

        public static final int booth_item = 0x7f0c00c2;

        public static final int booths = 0x7f0c0023;

        public static final int cal_holder = 0x7f0c0031;

        public static final int cancelNavigationButton = 0x7f0c00dc;

        public static final int cancel_question = 0x7f0c0063;

        public static final int categorySeperator = 0x7f0c00af;

        public static final int contactHolder = 0x7f0c0082;

        public static final int contents = 0x7f0c0022;

        public static final int create_account = 0x7f0c00d1;

        public static final int description = 0x7f0c00ec;

        public static final int destination = 0x7f0c00de;

        public static final int divider = 0x7f0c003f;

        public static final int dividerBottom = 0x7f0c0042;

        public static final int document_download_progress = 0x7f0c005b;

        public static final int document_name = 0x7f0c005a;

        public static final int email_box = 0x7f0c00ce;

        public static final int email_indicator = 0x7f0c004d;

        public static final int email_text = 0x7f0c00cd;

        public static final int emptyImage = 0x7f0c00aa;

        public static final int emptyText = 0x7f0c00ab;

        public static final int export = 0x7f0c009c;

        public static final int exportLogo = 0x7f0c009d;

        public static final int export_login = 0x7f0c009b;

        public static final int export_text = 0x7f0c009e;

        public static final int feedback_characters = 0x7f0c0064;

        public static final int flipper = 0x7f0c0124;

        public static final int floorNavigationLabel = 0x7f0c00ee;

        public static final int fragment_container = 0x7f0c00d4;

        public static final int gallery = 0x7f0c00b8;

        public static final int icon = 0x7f0c003d;

        public static final int labelBottom = 0x7f0c00d8;

        public static final int labelTop = 0x7f0c00d7;

        public static final int leftButton = 0x7f0c00b9;

        public static final int left_line = 0x7f0c00c4;

        public static final int left_shadow = 0x7f0c004f;

        public static final int lines = 0x7f0c004a;

        public static final int lines2 = 0x7f0c00dd;

        public static final int listHeaderLayout = 0x7f0c00a9;

        public static final int listTitleLayout = 0x7f0c00b0;

        public static final int list_category_item = 0x7f0c00ae;

        public static final int locationTitle = 0x7f0c00bb;

        public static final int mainView = 0x7f0c00d2;

        public static final int mapViewContainer = 0x7f0c00e5;

        public static final int mapViewSwitcher = 0x7f0c00e4;

        public static final int mapsRadioGroup = 0x7f0c00ea;

        public static final int moderators_list = 0x7f0c0005;

        public static final int myplanIndicator = 0x7f0c00c7;

        public static final int myplan_indicator = 0x7f0c0050;

        public static final int myplan_list = 0x7f0c00a3;

        public static final int navigationButton = 0x7f0c00e8;

        public static final int navigationRoutePlanSection = 0x7f0c00e3;

        public static final int navigationStepSection = 0x7f0c00e7;

        public static final int navigationText = 0x7f0c00e6;

        public static final int news_panel = 0x7f0c00b3;

        public static final int next = 0x7f0c00ef;

        public static final int notes_indicator = 0x7f0c004e;

        public static final int notification_button_cancel = 0x7f0c002a;

        public static final int notification_button_save = 0x7f0c00fd;

        public static final int notification_button_skip = 0x7f0c00fe;

        public static final int notification_button_verify = 0x7f0c0029;

        public static final int numberOfElements = 0x7f0c00bc;

        public static final int open_indicator = 0x7f0c00a5;

        public static final int origin = 0x7f0c00db;

        public static final int pass_box = 0x7f0c00d0;

        public static final int pass_text = 0x7f0c00cf;

        public static final int plus = 0x7f0c0041;

        public static final int previous = 0x7f0c00ed;

        public static final int progressBar = 0x7f0c00ad;

        public static final int question_box = 0x7f0c0061;

        public static final int rectangle = 0x7f0c00c8;

        public static final int rightButton = 0x7f0c00ba;

        public static final int right_line = 0x7f0c00c5;

        public static final int right_shadow = 0x7f0c0051;

        public static final int scheduleView = 0x7f0c010b;

        public static final int searchBlock = 0x7f0c00b2;

        public static final int searchBoxLayout = 0x7f0c00b4;

        public static final int searchCancelButton = 0x7f0c00b7;

        public static final int searchEditBox = 0x7f0c00b5;

        public static final int searchIcon = 0x7f0c00b6;

        public static final int secondaryText = 0x7f0c0059;

        public static final int send_question = 0x7f0c0062;

        public static final int separator = 0x7f0c0072;

        public static final int sessionFiltersContainer = 0x7f0c0065;

        public static final int share_indicator = 0x7f0c004c;

        public static final int slide_left = 0x7f0c008b;

        public static final int splash = 0x7f0c0115;

        public static final int stackViewButtonExhibitors = 0x7f0c00c1;

        public static final int stackViewButtonMap = 0x7f0c00c0;

        public static final int stackViewHallNumber = 0x7f0c00be;

        public static final int stackViewImage = 0x7f0c00bd;

        public static final int stackViewLocation = 0x7f0c00bf;

        public static final int surveyLinkLayout = 0x7f0c000a;

        public static final int swipe_holder = 0x7f0c00c6;

        public static final int switchNavigationButton = 0x7f0c00da;

        public static final int title = 0x7f0c003e;

        public static final int top = 0x7f0c00d3;

        public static final int top_bg = 0x7f0c0049;

        public static final int top_line = 0x7f0c00c3;

        public static final int topline = 0x7f0c00d9;

        public static final int trackColor = 0x7f0c0015;

        public static final int update_progress = 0x7f0c00a8;

        public static final int viewSwitcher = 0x7f0c00e9;

        public static final int webview = 0x7f0c0128;
    }

    public static final class layout {

        public static final int annotation_button = 0x7f030000;

        public static final int authentication_dialog = 0x7f030001;

        public static final int booth_detail_view = 0x7f030002;

        public static final int booth_owners = 0x7f030003;

        public static final int column_item = 0x7f030004;

        public static final int contact_details_widget = 0x7f030005;

        public static final int custom_radio_button = 0x7f030006;

        public static final int detail_section_add_to_calendar = 0x7f030007;

        public static final int detail_section_contact_list_item = 0x7f030008;

        public static final int detail_section_contact_top_bar = 0x7f030009;

        public static final int detail_section_gradient_view = 0x7f03000a;

        public static final int detail_section_list_item_container_with_white_divider = 0x7f03000b;

        public static final int detail_section_location_navigation = 0x7f03000c;

        public static final int detail_section_myplan = 0x7f03000d;

        public static final int detail_section_session_location_list_item = 0x7f03000e;

        public static final int detail_section_tab_button = 0x7f03000f;

        public static final int detail_section_tabs = 0x7f030010;

        public static final int detail_section_title = 0x7f030011;

        public static final int detail_section_transparent_margin_container = 0x7f030012;

        public static final int detail_section_uniform_section_margin = 0x7f030013;

        public static final int detail_section_white_margin_container = 0x7f030014;

        public static final int dialog_title = 0x7f030015;

        public static final int document_download_view = 0x7f030016;

        public static final int event_news_list_item = 0x7f030017;

        public static final int feedback_block = 0x7f030018;

        public static final int fragment_schedule = 0x7f030019;

        public static final int fragment_schedule_location_x_axis = 0x7f03001a;

        public static final int grid_item = 0x7f03001b;

        public static final int help_layout = 0x7f03001c;

        public static final int help_screen_view = 0x7f03001d;

        public static final int image_button = 0x7f03001e;

        public static final int image_view = 0x7f03001f;

        public static final int instruction_dialog = 0x7f030020;

        public static final int layout_left = 0x7f030021;

        public static final int layout_right = 0x7f030022;

        public static final int left_list_header = 0x7f030023;

        public static final int left_list_item = 0x7f030024;

        public static final int list = 0x7f030025;

        public static final int list_category = 0x7f030026;

        public static final int list_category_expandable = 0x7f030027;

        public static final int list_header = 0x7f030028;

        public static final int list_horizontal = 0x7f030029;

        public static final int list_item_location_horizontal = 0x7f03002a;

        public static final int list_item_stack_view = 0x7f03002b;

        public static final int list_item_tracks = 0x7f03002c;

        public static final int list_item_with_myplan_common = 0x7f03002d;

        public static final int list_item_with_myplan_common_ad_container = 0x7f03002e;

        public static final int listview_header = 0x7f03002f;

        public static final int loading_screen = 0x7f030030;

        public static final int login_view = 0x7f030031;

        public static final int main = 0x7f030032;

        public static final int map_annotation_button = 0x7f030033;

        public static final int map_navigation_layout = 0x7f030034;

        public static final int map_view_controller = 0x7f030035;

        public static final int more_tab_item = 0x7f030036;

        public static final int myplan_icon = 0x7f030037;

        public static final int navigation_steps = 0x7f030038;

        public static final int new_list_category = 0x7f030039;

        public static final int new_location_cursor_item = 0x7f03003a;

        public static final int new_product_cursor_list_item = 0x7f03003b;

        public static final int new_root_view = 0x7f03003c;

        public static final int note_editor = 0x7f03003d;

        public static final int notifications_dialog = 0x7f03003e;

        public static final int person_header_details = 0x7f03003f;

        public static final int right_list_item = 0x7f030040;

        public static final int search_bar = 0x7f030041;

        public static final int seroki_fragment = 0x7f030042;

        public static final int session_detail_view = 0x7f030043;

        public static final int sessions_list = 0x7f030044;

        public static final int settings_layout = 0x7f030045;

        public static final int simple_spinner_item = 0x7f030046;

        public static final int splash_screen = 0x7f030047;

        public static final int swipe_cursor_list_item = 0x7f030048;

        public static final int theme_kongress_detail_section_action_bar = 0x7f030049;

        public static final int theme_kongress_detail_section_booth_location_details = 0x7f03004a;

        public static final int theme_kongress_detail_section_button = 0x7f03004b;

        public static final int theme_kongress_detail_section_image = 0x7f03004c;

        public static final int theme_kongress_detail_section_key_value = 0x7f03004d;

        public static final int theme_kongress_detail_section_label = 0x7f03004e;

        public static final int theme_kongress_detail_section_list_item_container_with_colored_divider = 0x7f03004f;

        public static final int theme_kongress_detail_section_person_title = 0x7f030050;

        public static final int theme_kongress_detail_section_separator = 0x7f030051;

        public static final int theme_kongress_detail_section_title = 0x7f030052;

        public static final int theme_kongress_detail_section_track = 0x7f030053;

        public static final int theme_kongress_detail_section_type = 0x7f030054;

        public static final int theme_kongress_list_item_myplan_common = 0x7f030055;

        public static final int titlebar = 0x7f030056;

        public static final int vertical_lines = 0x7f030057;

        public static final int video_view = 0x7f030058;

        public static final int view_pager = 0x7f030059;

        public static final int webview = 0x7f03005a;
    }

    public static final class integer {

        public static final int configDataVersion = 0x7f080000;

        public static final int configSplashScreenTimeout = 0x7f080001;

        public static final int configNumberOfInstructionScreens = 0x7f080002;

        public static final int numColumnsGridView = 0x7f080003;

        public static final int primaryTextSize = 0x7f080004;

        public static final int titleTextSize = 0x7f080005;

        public static final int scheduleLabelTextSize = 0x7f080006;

        public static final int blockViewTextSize = 0x7f080007;
    }

    public static final class array {
        public static final int configTitleBarLogos = 0x7f090000;

        public static final int configHeaderImageAction = 0x7f090001;

        public static final int week_days = 0x7f090002;

    }

    public static final class drawable {

        public static final int splash = 0x7f020156;

        public static final int accessory_disclosure = 0x7f020000;

        public static final int action_bar_calendar_highlighted = 0x7f020001;

        public static final int action_bar_calendar_normal = 0x7f020002;

        public static final int action_bar_calendar_selector = 0x7f020003;

        public static final int action_bar_date_highlighted = 0x7f020004;

        public static final int action_bar_date_normal = 0x7f020005;

        public static final int action_bar_date_selector = 0x7f020006;

        public static final int action_bar_email_selector = 0x7f020007;

        public static final int action_bar_mail_highlighted = 0x7f020008;

        public static final int action_bar_mail_normal = 0x7f020009;

        public static final int action_bar_mynotes_highlighted = 0x7f02000a;

        public static final int action_bar_mynotes_normal = 0x7f02000b;

        public static final int action_bar_notes_selector = 0x7f02000c;

        public static final int action_bar_read_highlighted = 0x7f02000d;

        public static final int action_bar_read_normal = 0x7f02000e;

        public static final int action_bar_read_selector = 0x7f02000f;

        public static final int action_bar_share_highlighted = 0x7f020010;

        public static final int action_bar_share_normal = 0x7f020011;

        public static final int action_bar_share_selector = 0x7f020012;

        public static final int action_bar_star_badge_highlighted = 0x7f020013;

        public static final int action_bar_star_badge_normal = 0x7f020014;

        public static final int action_bar_star_badge_selector = 0x7f020015;

        public static final int action_bubble = 0x7f020016;

        public static final int action_bubble_calendar_overlay = 0x7f020017;

        public static final int action_bubble_calendar_overlay_highlighted = 0x7f020018;

        public static final int action_bubble_calendar_selector = 0x7f020019;

        public static final int action_bubble_contact_overlay = 0x7f02001a;

        public static final int action_bubble_contact_overlay_highlighted = 0x7f02001b;

        public static final int action_bubble_contacts_selector = 0x7f02001c;

        public static final int action_bubble_map_overlay = 0x7f02001d;

        public static final int action_bubble_map_overlay_highlighted = 0x7f02001e;

        public static final int action_bubble_map_selector = 0x7f02001f;

        public static final int action_bubble_myplan_overlay = 0x7f020020;

        public static final int action_bubble_myplan_overlay_highlighted = 0x7f020021;

        public static final int action_bubble_myplan_selector = 0x7f020022;

        public static final int action_bubble_note_overlay = 0x7f020023;

        public static final int action_bubble_note_overlay_highlighted = 0x7f020024;

        public static final int action_bubble_notes_selector = 0x7f020025;

        public static final int ad_bottom_banner = 0x7f020026;

        public static final int ad_table_banner = 0x7f020027;

        public static final int add_to_cal_button_area_normal1 = 0x7f020028;

        public static final int add_to_cal_button_area_normal1_ldpi = 0x7f020029;

        public static final int add_to_cal_button_area_normal1_mdpi = 0x7f02002a;

        public static final int add_to_cal_button_area_normal2 = 0x7f02002b;

        public static final int add_to_cal_button_area_normal3 = 0x7f02002c;

        public static final int add_to_cal_button_area_normal4 = 0x7f02002d;

        public static final int add_to_cal_button_area_normal5 = 0x7f02002e;

        public static final int add_to_contacts_selector = 0x7f02002f;

        public static final int annotation_transition = 0x7f020030;

        public static final int badge_shadow_left = 0x7f020031;

        public static final int badge_shadow_right = 0x7f020032;

        public static final int black_layer = 0x7f020033;

        public static final int booths_picture_box = 0x7f020034;

        public static final int btn_block = 0x7f020035;

        public static final int btn_block_border = 0x7f020036;

        public static final int btn_block_border_default = 0x7f020037;

        public static final int btn_block_border_pressed = 0x7f020038;

        public static final int btn_block_border_selected = 0x7f020039;

        public static final int btn_block_mask = 0x7f02003a;

        public static final int btn_block_star = 0x7f02003b;

        public static final int busy = 0x7f02003c;

        public static final int category_background = 0x7f02003d;

        public static final int cell_action_bubble_myplan_off = 0x7f02003e;

        public static final int cell_action_bubble_myplan_on = 0x7f02003f;

        public static final int close_search_normal = 0x7f020040;

        public static final int detail_section_location_navigation_button_selector = 0x7f020041;

        public static final int detail_section_tab_left_button_selector = 0x7f020042;

        public static final int detail_section_tab_right_button_selector = 0x7f020043;

        public static final int detail_view_attachments_highlighted = 0x7f020044;

        public static final int detail_view_attachments_normal = 0x7f020045;

        public static final int detail_view_bottom_button_color_selector = 0x7f020046;

        public static final int detail_view_categories_button_off_view = 0x7f020047;

        public static final int detail_view_categories_button_on_view = 0x7f020048;

        public static final int detail_view_contact_button_off_view = 0x7f020049;

        public static final int detail_view_contact_info_email_icon_highlighted = 0x7f02004a;

        public static final int detail_view_contact_info_email_icon_normal = 0x7f02004b;

        public static final int detail_view_contact_info_email_selector = 0x7f02004c;

        public static final int detail_view_contact_info_fax_icon_highlighted = 0x7f02004d;

        public static final int detail_view_contact_info_fax_icon_normal = 0x7f02004e;

        public static final int detail_view_contact_info_fax_selector = 0x7f02004f;

        public static final int detail_view_contact_info_info_icon_highlighted = 0x7f020050;

        public static final int detail_view_contact_info_info_icon_normal = 0x7f020051;

        public static final int detail_view_contact_info_link_icon_highlighted = 0x7f020052;

        public static final int detail_view_contact_info_link_icon_normal = 0x7f020053;

        public static final int detail_view_contact_info_link_selector = 0x7f020054;

        public static final int detail_view_contact_info_location_icon_highlighted = 0x7f020055;

        public static final int detail_view_contact_info_location_icon_normal = 0x7f020056;

        public static final int detail_view_contact_info_location_selector = 0x7f020057;

        public static final int detail_view_contact_info_telephone_icon_highlighted = 0x7f020058;

        public static final int detail_view_contact_info_telephone_icon_normal = 0x7f020059;

        public static final int detail_view_contact_info_telephone_selector = 0x7f02005a;

        public static final int detail_view_email_highlighted = 0x7f02005b;

        public static final int detail_view_email_normal = 0x7f02005c;

        public static final int detail_view_email_selector = 0x7f02005d;

        public static final int detail_view_files_selector = 0x7f02005e;

        public static final int detail_view_highlighted = 0x7f02005f;

        public static final int detail_view_normal = 0x7f020060;

        public static final int detail_view_section_gradient = 0x7f020061;

        public static final int detail_view_selector = 0x7f020062;

        public static final int detail_view_share_highlighted = 0x7f020063;

        public static final int detail_view_share_normal = 0x7f020064;

        public static final int detail_view_share_selector = 0x7f020065;

        public static final int detail_view_special_product_arrow_highlighted = 0x7f020066;

        public static final int detail_view_special_product_arrow_normal = 0x7f020067;

        public static final int detail_view_special_products_picture = 0x7f020068;

        public static final int export_arrow = 0x7f020069;

        public static final int export_myplan_mynotes_highlighted = 0x7f02006a;

        public static final int export_myplan_mynotes_normal = 0x7f02006b;

        public static final int export_myplan_mynotes_selector = 0x7f02006c;

        public static final int export_text_color_selector = 0x7f02006d;

        public static final int export_tutorial_button_selector = 0x7f02006e;

        public static final int feathers = 0x7f02006f;

        public static final int floor_bottom_selector = 0x7f020070;

        public static final int floor_middle_selector = 0x7f020071;

        public static final int floor_top_selector = 0x7f020072;

        public static final int general_list_under_tab = 0x7f020073;

        public static final int help_screen_button_highlighted = 0x7f020074;

        public static final int help_screen_button_normal = 0x7f020075;

        public static final int help_screen_image = 0x7f020076;

        public static final int help_screen_image_01 = 0x7f020077;

        public static final int help_screen_image_02 = 0x7f020078;

        public static final int help_screen_image_03 = 0x7f020079;

        public static final int help_screen_image_04 = 0x7f02007a;

        public static final int help_screen_image_05 = 0x7f02007b;

        public static final int help_screen_image_06 = 0x7f02007c;

        public static final int help_screen_overlay_backward = 0x7f02007d;

        public static final int help_screen_overlay_forward = 0x7f02007e;

        public static final int help_screen_spot_selector = 0x7f02007f;

        public static final int help_spot_highlighted = 0x7f020080;

        public static final int help_spot_normal = 0x7f020081;

        public static final int icon = 0x7f020082;

        public static final int icon_calendar = 0x7f020083;

        public static final int icon_enlarge = 0x7f020084;

        public static final int icon_map_location = 0x7f020085;

        public static final int icon_new = 0x7f020086;

        public static final int icon_pdf = 0x7f020087;

        public static final int key_value_selector = 0x7f020088;

        public static final int left_menu_text_color_selector = 0x7f020089;

        public static final int left_panel_news_update_grey_background = 0x7f02008a;

        public static final int line = 0x7f02008b;

        public static final int line_image = 0x7f02008c;

        public static final int list_item_add_a_note_selector = 0x7f02008d;

        public static final int list_item_myplan_highlighted = 0x7f02008e;

        public static final int list_item_myplan_normal = 0x7f02008f;

        public static final int list_item_view_in_maps_selector = 0x7f020090;

        public static final int list_items_view_add_a_note_highlighted = 0x7f020091;

        public static final int list_items_view_add_a_note_normal = 0x7f020092;

        public static final int list_items_view_in_maps_highlighted = 0x7f020093;

        public static final int list_items_view_in_maps_normal = 0x7f020094;

        public static final int list_selector = 0x7f020095;

        public static final int list_selector_background_focus = 0x7f020096;

        public static final int list_selector_background_longpress = 0x7f020097;

        public static final int list_selector_background_pressed = 0x7f020098;

        public static final int list_selector_background_transition = 0x7f020099;

        public static final int loading_background = 0x7f02009a;

        public static final int location_icon = 0x7f02009b;

        public static final int location_section_background1 = 0x7f02009c;

        public static final int location_section_background2 = 0x7f02009d;

        public static final int location_section_background3 = 0x7f02009e;

        public static final int location_tab_area_normal1 = 0x7f02009f;

        public static final int location_tab_area_normal2 = 0x7f0200a0;

        public static final int location_tab_area_normal3 = 0x7f0200a1;

        public static final int map_annotation_destination = 0x7f0200a2;

        public static final int map_annotation_graphic_default = 0x7f0200a3;

        public static final int map_annotation_graphic_logo = 0x7f0200a4;

        public static final int map_annotation_graphic_more = 0x7f0200a5;

        public static final int map_annotation_graphic_multi = 0x7f0200a6;

        public static final int map_annotation_origin = 0x7f0200a7;

        public static final int map_icon_door = 0x7f0200a8;

        public static final int map_icon_elevator = 0x7f0200a9;

        public static final int map_icon_escalator = 0x7f0200aa;

        public static final int map_icon_ramp = 0x7f0200ab;

        public static final int map_icon_stair = 0x7f0200ac;

        public static final int map_navigation_button_highlighted = 0x7f0200ad;

        public static final int map_navigation_button_normal = 0x7f0200ae;

        public static final int map_navigation_button_selector = 0x7f0200af;

        public static final int map_navigation_cancel_button_highlighted = 0x7f0200b0;

        public static final int map_navigation_cancel_button_normal = 0x7f0200b1;

        public static final int map_navigation_cancel_button_selector = 0x7f0200b2;

        public static final int map_navigation_next_button_highlighted = 0x7f0200b3;

        public static final int map_navigation_next_button_normal = 0x7f0200b4;

        public static final int map_navigation_next_button_selector = 0x7f0200b5;

        public static final int map_navigation_previous_button_highlighted = 0x7f0200b6;

        public static final int map_navigation_previous_button_normal = 0x7f0200b7;

        public static final int map_navigation_previous_button_selector = 0x7f0200b8;

        public static final int map_navigation_swap_button_highlighted = 0x7f0200b9;

        public static final int map_navigation_swap_button_normal = 0x7f0200ba;

        public static final int map_navigation_swap_button_selector = 0x7f0200bb;

        public static final int map_view_button_highlighted = 0x7f0200bc;

        public static final int map_view_button_normal = 0x7f0200bd;

        public static final int maps_action_bar_list_button_highlighted = 0x7f0200be;

        public static final int maps_action_bar_list_button_normal = 0x7f0200bf;

        public static final int maps_action_bar_list_button_selector = 0x7f0200c0;

        public static final int maps_action_bar_map_button_highlighted = 0x7f0200c1;

        public static final int maps_action_bar_map_button_normal = 0x7f0200c2;

        public static final int maps_action_bar_map_button_selector = 0x7f0200c3;

        public static final int maps_action_bar_stack_button_highlighted = 0x7f0200c4;

        public static final int maps_action_bar_stack_button_normal = 0x7f0200c5;

        public static final int maps_action_bar_stack_button_selector = 0x7f0200c6;

        public static final int menu_arrow_selector = 0x7f0200c7;

        public static final int menu_banner_image = 0x7f0200c8;

        public static final int menu_cell = 0x7f0200c9;

        public static final int menu_cell_highlighted = 0x7f0200ca;

        public static final int menu_cell_selector = 0x7f0200cb;

        public static final int menu_icons_cancel_search_normal = 0x7f0200cc;

        public static final int menu_icons_categories_highlighted = 0x7f0200cd;

        public static final int menu_icons_categories_normal = 0x7f0200ce;

        public static final int menu_icons_cityinfo_highlighted = 0x7f0200cf;

        public static final int menu_icons_cityinfo_normal = 0x7f0200d0;

        public static final int menu_icons_documents_highlighted = 0x7f0200d1;

        public static final int menu_icons_documents_normal = 0x7f0200d2;

        public static final int menu_icons_eventnews_highlighted = 0x7f0200d3;

        public static final int menu_icons_eventnews_normal = 0x7f0200d4;

        public static final int menu_icons_exhibitors_highlighted = 0x7f0200d5;

        public static final int menu_icons_exhibitors_normal = 0x7f0200d6;

        public static final int menu_icons_help_highlighted = 0x7f0200d7;

        public static final int menu_icons_help_normal = 0x7f0200d8;

        public static final int menu_icons_imprint_highlighted = 0x7f0200d9;

        public static final int menu_icons_imprint_normal = 0x7f0200da;

        public static final int menu_icons_info_highlighted = 0x7f0200db;

        public static final int menu_icons_info_normal = 0x7f0200dc;

        public static final int menu_icons_information_highlighted = 0x7f0200dd;

        public static final int menu_icons_information_normal = 0x7f0200de;

        public static final int menu_icons_justbook_highlighted = 0x7f0200df;

        public static final int menu_icons_justbook_normal = 0x7f0200e0;

        public static final int menu_icons_list_arrow_highlighted = 0x7f0200e1;

        public static final int menu_icons_list_arrow_normal = 0x7f0200e2;

        public static final int menu_icons_list_arrow_selector = 0x7f0200e3;

        public static final int menu_icons_maps_highlighted = 0x7f0200e4;

        public static final int menu_icons_maps_normal = 0x7f0200e5;

        public static final int menu_icons_matchmaking_highlighted = 0x7f0200e6;

        public static final int menu_icons_matchmaking_normal = 0x7f0200e7;

        public static final int menu_icons_mynotes_highlighted = 0x7f0200e8;

        public static final int menu_icons_mynotes_normal = 0x7f0200e9;

        public static final int menu_icons_myplan_highlighted = 0x7f0200ea;

        public static final int menu_icons_myplan_normal = 0x7f0200eb;

        public static final int menu_icons_myplan_selector = 0x7f0200ec;

        public static final int menu_icons_persons_highlighted = 0x7f0200ed;

        public static final int menu_icons_persons_normal = 0x7f0200ee;

        public static final int menu_icons_products_highlighted = 0x7f0200ef;

        public static final int menu_icons_products_normal = 0x7f0200f0;

        public static final int menu_icons_search_highlighted = 0x7f0200f1;

        public static final int menu_icons_search_normal = 0x7f0200f2;

        public static final int menu_icons_sessions_highlighted = 0x7f0200f3;

        public static final int menu_icons_sessions_normal = 0x7f0200f4;

        public static final int menu_icons_settings_highlighted = 0x7f0200f5;

        public static final int menu_icons_settings_normal = 0x7f0200f6;

        public static final int menu_icons_tickets_highlighted = 0x7f0200f7;

        public static final int menu_icons_tickets_normal = 0x7f0200f8;

        public static final int menu_icons_travel_highlighted = 0x7f0200f9;

        public static final int menu_icons_travel_normal = 0x7f0200fa;

        public static final int menu_icons_update_highlighted = 0x7f0200fb;

        public static final int menu_icons_update_normal = 0x7f0200fc;

        public static final int menu_icons_with_notes_highlighted = 0x7f0200fd;

        public static final int menu_icons_with_notes_indicator_selector = 0x7f0200fe;

        public static final int menu_icons_with_notes_normal = 0x7f0200ff;

        public static final int menu_icons_without_notes_highlighted = 0x7f020100;

        public static final int menu_icons_without_notes_indicator_selector = 0x7f020101;

        public static final int menu_icons_without_notes_normal = 0x7f020102;

        public static final int menu_section_header = 0x7f020103;

        public static final int middle_rectangle = 0x7f020104;

        public static final int my_notes_button_normal = 0x7f020105;

        public static final int my_notes_detail_view_background = 0x7f020106;

        public static final int my_notes_icon = 0x7f020107;

        public static final int my_plan_button_normal = 0x7f020108;

        public static final int my_plan_selector = 0x7f020109;

        public static final int mynotes_cancel_selector = 0x7f02010a;

        public static final int mynotes_detail_view_title_icon = 0x7f02010b;

        public static final int mynotes_detail_view_underline = 0x7f02010c;

        public static final int mynotes_save_selector = 0x7f02010d;

        public static final int myplan_mynote_button_highlighted = 0x7f02010e;

        public static final int nav_bar_background = 0x7f02010f;

        public static final int nav_icon = 0x7f020110;

        public static final int navigation_bar_left_button_highlighted = 0x7f020111;

        public static final int navigation_bar_left_button_normal = 0x7f020112;

        public static final int navigation_bar_right_button_highlighted = 0x7f020113;

        public static final int navigation_bar_right_button_normal = 0x7f020114;

        public static final int navigation_button_selector = 0x7f020115;

        public static final int navigation_left_menu_selector = 0x7f020116;

        public static final int navigation_right_menu_selector = 0x7f020117;

        public static final int normal_list_item_default_image_booth = 0x7f020118;

        public static final int normal_list_item_default_image_category = 0x7f020119;

        public static final int normal_list_item_default_image_exhibitor = 0x7f02011a;

        public static final int normal_list_item_default_image_maps = 0x7f02011b;

        public static final int normal_list_item_default_image_news = 0x7f02011c;

        public static final int normal_list_item_default_image_person = 0x7f02011d;

        public static final int normal_list_item_default_image_product = 0x7f02011e;

        public static final int normal_list_item_default_image_session = 0x7f02011f;

        public static final int normal_list_item_default_image_sessions = 0x7f020120;

        public static final int normal_list_item_default_image_speaker = 0x7f020121;

        public static final int now_bar = 0x7f020122;

        public static final int paper_clip = 0x7f020123;

        public static final int pencil = 0x7f020124;

        public static final int place_holder = 0x7f020125;

        public static final int pointing_top = 0x7f020126;

        public static final int rectangle_for_border = 0x7f020127;

        public static final int refresh1 = 0x7f020128;

        public static final int refresh2 = 0x7f020129;

        public static final int refresh3 = 0x7f02012a;

        public static final int refresh4 = 0x7f02012b;

        public static final int refresh_animation = 0x7f02012c;

        public static final int right_menu_my_notes_selector = 0x7f02012d;

        public static final int right_menu_my_plan_selector = 0x7f02012e;

        public static final int rounded_corner_bottom_rectangle = 0x7f02012f;

        public static final int rounded_corner_left_rectangle = 0x7f020130;

        public static final int rounded_corner_partner_rectangle = 0x7f020131;

        public static final int rounded_corner_right_rectangle = 0x7f020132;

        public static final int rounded_corner_top_rectangle = 0x7f020133;

        public static final int rounded_corners_bottom_button_selector = 0x7f020134;

        public static final int rounded_corners_button_selector = 0x7f020135;

        public static final int rounded_corners_top_button_selector = 0x7f020136;

        public static final int search_normal = 0x7f020137;

        public static final int segment_background = 0x7f020138;

        public static final int segment_background_selected = 0x7f020139;

        public static final int segmented_button_selector = 0x7f02013a;

        public static final int selector_bottom_cell_normal = 0x7f02013b;

        public static final int selector_bottom_cell_selected = 0x7f02013c;

        public static final int selector_middle_cell_normal = 0x7f02013d;

        public static final int selector_middle_cell_selected = 0x7f02013e;

        public static final int selector_top_cell_normal = 0x7f02013f;

        public static final int selector_top_cell_selected = 0x7f020140;

        public static final int seroki_button1 = 0x7f020141;

        public static final int seroki_button_selected1 = 0x7f020142;

        public static final int seroki_button_selector = 0x7f020143;

        public static final int seroki_button_white = 0x7f020144;

        public static final int sessions_left_arrow_highlighted = 0x7f020145;

        public static final int sessions_left_arrow_normal = 0x7f020146;

        public static final int sessions_left_arrow_selector = 0x7f020147;

        public static final int sessions_picture_box = 0x7f020148;

        public static final int sessions_right_arrow_highlighted = 0x7f020149;

        public static final int sessions_right_arrow_normal = 0x7f02014a;

        public static final int sessions_right_arrow_selector = 0x7f02014b;

        public static final int settings_delete_highlighted = 0x7f02014c;

        public static final int settings_delete_normal = 0x7f02014d;

        public static final int settings_off = 0x7f02014e;

        public static final int settings_on = 0x7f02014f;

        public static final int settings_on_off_selector = 0x7f020150;

        public static final int single_line = 0x7f020151;

        public static final int spacer_area_background = 0x7f020152;

        public static final int special_cell_highlighted = 0x7f020153;

        public static final int special_cell_normal = 0x7f020154;

        public static final int special_product_selector = 0x7f020155;

        public static final int splashscreen = 0x7f020157;

        public static final int stack_view_hall_background = 0x7f020158;

        public static final int stack_view_map_view_button_selector = 0x7f020159;

        public static final int stack_view_top_background = 0x7f02015a;

        public static final int stack_view_view_exhibitors_button_highlighted = 0x7f02015b;

        public static final int stack_view_view_exhibitors_button_normal = 0x7f02015c;

        public static final int stack_view_view_exhibitors_button_selector = 0x7f02015d;

        public static final int standard_cell_arrow = 0x7f02015e;

        public static final int standard_list_item_selector = 0x7f02015f;

        public static final int subcategory_box_arrow_left_highlighted = 0x7f020160;

        public static final int subcategory_box_arrow_left_normal = 0x7f020161;

        public static final int subcategory_box_arrow_left_selector = 0x7f020162;

        public static final int subcategory_box_arrow_right_highlighted = 0x7f020163;

        public static final int subcategory_box_arrow_right_normal = 0x7f020164;

        public static final int subcategory_box_arrow_right_selector = 0x7f020165;

        public static final int subcategory_box_background = 0x7f020166;

        public static final int subcategory_box_highlighted = 0x7f020167;

        public static final int subcategory_box_normal = 0x7f020168;

        public static final int subcategory_box_number = 0x7f020169;

        public static final int title_icon_exhibitor = 0x7f02016a;

        public static final int title_icon_products = 0x7f02016b;

        public static final int title_icon_sessions = 0x7f02016c;

        public static final int title_icon_speaker = 0x7f02016d;

        public static final int title_section_sorrounding_stroke = 0x7f02016e;

        public static final int top_border = 0x7f02016f;

        public static final int top_logo = 0x7f020170;

        public static final int tracks_list_highlighted = 0x7f020171;

        public static final int tracks_list_item_selector = 0x7f020172;

        public static final int tracks_list_normal = 0x7f020173;

        public static final int vertical_line = 0x7f020174;
    }

    public static final class dimen {

        public static final int contact_height = 0x7f0b0004;

        public static final int key_value_height = 0x7f0b0000;

        public static final int special_product_height = 0x7f0b0001;

        public static final int standard_cell_height = 0x7f0b0002;

        public static final int section_header_height = 0x7f0b0003;

        public static final int section_height = 0x7f0b0005;

        public static final int list_category_height = 0x7f0b0006;

        public static final int segmented_button_width = 0x7f0b0007;

        public static final int booth_list_item_height = 0x7f0b0008;

        public static final int gridItemWidth = 0x7f0b0009;

        public static final int gridItemHeight = 0x7f0b000a;

        public static final int columnWidth = 0x7f0b000b;

        public static final int timeRulerWidth = 0x7f0b000c;

        public static final int columnHeight = 0x7f0b000d;

        public static final int instructionDialogSize = 0x7f0b000e;

        public static final int sessionListItemheight = 0x7f0b000f;

        public static final int primaryTextSize = 0x7f0b0011;

        public static final int titleTextSize = 0x7f0b0010;

        public static final int segemented_button_text_size_large = 0x7f0b0012;

        public static final int segemented_button_text_size_small = 0x7f0b0013;

        public static final int myplanIconHeight = 0x7f0b0014;

        public static final int myplanIconWidth = 0x7f0b0015;

        public static final int animateLeftPosition = 0x7f0b0016;

        public static final int animateRightPosition = 0x7f0b0017;

        public static final int sliderLeftMenuMargin = 0x7f0b0018;

        public static final int sliderRightMenuMargin = 0x7f0b0019;

        public static final int scheduleViewLocationYAxisWidth = 0x7f0b001a;

        public static final int scheduleViewLocationYAxisHeight = 0x7f0b001c;

        public static final int scheduleViewLocationXAxisWidth = 0x7f0b001b;

        public static final int scheduleViewLocationXAxisHeight = 0x7f0b001d;

        public static final int scheduleViewTimeYAxisWidth = 0x7f0b001e;

        public static final int scheduleViewTimeYAxisHeight = 0x7f0b0020;

        public static final int scheduleViewTimeXAxisWidth = 0x7f0b001f;

        public static final int scheduleViewTimeXAxisHeight = 0x7f0b0021;

        public static final int scheduleViewTextSize = 0x7f0b0022;
    }
}
