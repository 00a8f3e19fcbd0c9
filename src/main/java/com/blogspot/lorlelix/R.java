package com.blogspot.lorlelix;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131034145;
        public static int header_color = 2131034206;
        public static int ic_launcher_background = 2131034209;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int app_padding = 2131099729;
        public static int large_text_size = 2131099806;
        public static int title_text_size = 2131100438;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int button_style = 2131165313;
        public static int check_ac_details = 2131165314;
        public static int flag_bangladesh = 2131165320;
        public static int flag_india = 2131165321;
        public static int flag_usa = 2131165322;
        public static int ic_launcher_background = 2131165333;
        public static int icon = 2131165342;
    }

    public static final class id {
        private id() {
        }

        public static int abhaMenu = 2131230734;
        public static int adharMenu = 2131230792;
        public static int agreeBtn = 2131230793;
        public static int audioRadio = 2131230807;
        public static int backImg = 2131230812;
        public static int backTv = 2131230813;
        public static int bd_menu = 2131230816;
        public static int benTv = 2131230819;
        public static int birthCertMenu = 2131230821;
        public static int cancelBtn = 2131230831;
        public static int cardTypeBtn1 = 2131230833;
        public static int cardTypeBtn2 = 2131230834;
        public static int checkInfoBlock = 2131230844;
        public static int checkingTv = 2131230847;
        public static int chooseBtn1 = 2131230848;
        public static int chooseBtn2 = 2131230849;
        public static int clrBtn = 2131230857;
        public static int countryCodeBtn1 = 2131230872;
        public static int countryCodeBtn2 = 2131230873;
        public static int detailsTv = 2131230891;
        public static int downloadBtn = 2131230900;
        public static int download_menu = 2131230901;
        public static int downloadingBlockLL = 2131230902;
        public static int downloadingTv = 2131230903;
        public static int drivingMenu = 2131230912;
        public static int engTv = 2131230925;
        public static int enterBtn = 2131230928;
        public static int exit_menu = 2131230930;
        public static int heightTv = 2131230959;
        public static int highRadio = 2131230963;
        public static int hindiTv = 2131230964;
        public static int identityMenu = 2131230971;
        public static int img1 = 2131230976;
        public static int img2 = 2131230977;
        public static int imgNameTv = 2131230978;
        public static int india_menu = 2131230982;
        public static int landCertMenu = 2131230993;
        public static int languageBtn = 2131230994;
        public static int languageSelectionBlock = 2131230995;
        public static int listLayout = 2131231003;
        public static int logoImg = 2131231006;
        public static int logout_menu = 2131231007;
        public static int logout_menu_up = 2131231008;
        public static int lowRadio = 2131231009;
        public static int makeReferEt = 2131231011;
        public static int mp4Radio = 2131231047;
        public static int nidMenu = 2131231082;
        public static int ociMenu = 2131231091;
        public static int otherRadio = 2131231109;
        public static int othersMenu = 2131231110;
        public static int ownReferEt = 2131231114;
        public static int panMenu = 2131231116;
        public static int passportMenu = 2131231122;
        public static int passwordEt = 2131231123;
        public static int pasteBtn = 2131231125;
        public static int pauseAllBtn = 2131231128;
        public static int pensionerMenu = 2131231130;
        public static int phoneNumberEt = 2131231132;
        public static int pioMenu = 2131231134;
        public static int processingTv = 2131231139;
        public static int progressTv = 2131231140;
        public static int progressbar = 2131231143;
        public static int qualityGroup = 2131231144;
        public static int radioGroup = 2131231146;
        public static int rationMenu = 2131231148;
        public static int refLL = 2131231150;
        public static int referBtn = 2131231151;
        public static int registrationProcessBlock = 2131231152;
        public static int resultLv = 2131231154;
        public static int rootLL = 2131231160;
        public static int sendBtn = 2131231186;
        public static int settings_menu = 2131231187;
        public static int simpleTv = 2131231194;
        public static int sizeTv = 2131231196;
        public static int startBtn = 2131231218;
        public static int statisticsBtn = 2131231224;
        public static int submitBtn = 2131231228;
        public static int test = 2131231245;
        public static int titleTv = 2131231265;
        public static int totalCountTv = 2131231270;
        public static int typeGroup = 2131231280;
        public static int typeTv = 2131231281;
        public static int udidCardMenu = 2131231282;
        public static int urlEt = 2131231287;
        public static int verifiedLv = 2131231289;
        public static int verifyBtn = 2131231290;
        public static int vidContainerLL = 2131231292;
        public static int videoImage = 2131231293;
        public static int videoRadio = 2131231294;
        public static int videoTitleTv = 2131231295;
        public static int voterIdCardMenu = 2131231304;
        public static int waitingLL = 2131231305;
        public static int weightTv = 2131231306;
        public static int ytWebV = 2131231317;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_check_account_details = 2131427356;
        public static int activity_downloads = 2131427357;
        public static int activity_playlist_download = 2131427358;
        public static int activity_processing_video_url = 2131427359;
        public static int activity_refer = 2131427360;
        public static int activity_settings = 2131427361;
        public static int activity_verify = 2131427362;
        public static int activity_video_download = 2131427363;
        public static int download_list_row = 2131427380;
        public static int logo_view = 2131427383;
        public static int playlist_row = 2131427441;
        public static int simple_row = 2131427445;
        public static int video_list_row = 2131427447;
    }

    public static final class menu {
        private menu() {
        }

        public static int app_menu = 2131558400;
        public static int country_code_menu = 2131558401;
        public static int id_card_menu = 2131558402;
        public static int id_card_menu_reserv_all_card = 2131558403;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
    }

    public static final class string {
        private string() {
        }

        public static int abha_card = 2131755035;
        public static int access_is_not_permitted_here = 2131755036;
        public static int account_is_not_verified = 2131755037;
        public static int action_sign_in = 2131755038;
        public static int action_sign_in_short = 2131755039;
        public static int added_to_query = 2131755040;
        public static int adhar_card = 2131755041;
        public static int all_fields_are_not_filled_properly_please_check_again = 2131755042;
        public static int any = 2131755044;
        public static int app_name = 2131755045;
        public static int app_purpose = 2131755046;
        public static int app_reg_text = 2131755047;
        public static int app_using_language_msg = 2131755048;
        public static int audio = 2131755050;
        public static int author = 2131755051;
        public static int available_links = 2131755052;
        public static int back = 2131755053;
        public static int back_side = 2131755054;
        public static int birth_certificate = 2131755055;
        public static int but_you_can_dload = 2131755062;
        public static int cancel = 2131755070;
        public static int card_type = 2131755071;
        public static int card_type_is_not_allowed = 2131755072;
        public static int card_upload_hints = 2131755073;
        public static int card_uploaded_success = 2131755074;
        public static int channel_c = 2131755075;
        public static int checking = 2131755079;
        public static int choose_option = 2131755080;
        public static int clear = 2131755081;
        public static int click_to_open = 2131755083;
        public static int code_880 = 2131755086;
        public static int coming_soon = 2131755087;
        public static int connecting = 2131755088;
        public static int connection_err_details = 2131755089;
        public static int connection_error = 2131755090;
        public static int could_not_paste = 2131755091;
        public static int could_not_select_country_code = 2131755092;
        public static int country_code = 2131755093;
        public static int details = 2131755096;
        public static int details_on_notification_perms = 2131755097;
        public static int details_on_storage_perms = 2131755098;
        public static int download = 2131755099;
        public static int download_completed = 2131755100;
        public static int download_failed = 2131755101;
        public static int download_hint_text = 2131755102;
        public static int download_type = 2131755103;
        public static int downloading_colon = 2131755104;
        public static int downloads = 2131755105;
        public static int driving_license = 2131755106;
        public static int enter_10_digit_number = 2131755108;
        public static int enter_now = 2131755109;
        public static int enter_the_refer_code = 2131755110;
        public static int enter_videeo_link = 2131755111;
        public static int error_on_loading_statistics = 2131755114;
        public static int error_title = 2131755115;
        public static int exit = 2131755116;
        public static int failed_to_download = 2131755120;
        public static int failed_to_update_on_server = 2131755121;
        public static int failed_to_upload_your_card = 2131755122;
        public static int file_processing_error = 2131755123;
        public static int front_side = 2131755124;
        public static int full_play_list = 2131755125;
        public static int have_you_a_refer_code = 2131755126;
        public static int height = 2131755127;
        public static int high = 2131755129;
        public static int identity_cards = 2131755131;
        public static int invalid_image_uploaded = 2131755134;
        public static int invalid_password = 2131755135;
        public static int invalid_refer_number = 2131755136;
        public static int invalid_username = 2131755137;
        public static int kb = 2131755139;
        public static int land_certificate = 2131755140;
        public static int language = 2131755141;
        public static int last_24 = 2131755142;
        public static int later = 2131755143;
        public static int length = 2131755144;
        public static int limit = 2131755145;
        public static int link = 2131755146;
        public static int link_not_found = 2131755147;
        public static int loading = 2131755148;
        public static int logged_in_successfully = 2131755149;
        public static int login_failed = 2131755150;
        public static int logout = 2131755151;
        public static int long_press_to_show_hints = 2131755152;
        public static int low = 2131755153;
        public static int mp4 = 2131755192;
        public static int network_error = 2131755256;
        public static int network_error_details = 2131755257;
        public static int nid_card = 2131755258;
        public static int no_items_found = 2131755259;
        public static int no_links_found_to_download = 2131755260;
        public static int not_found_title = 2131755261;
        public static int number_format = 2131755263;
        public static int oci_card = 2131755264;
        public static int okay = 2131755266;
        public static int others = 2131755268;
        public static int page_not_found = 2131755269;
        public static int pan_card = 2131755270;
        public static int pass_hint = 2131755271;
        public static int passport = 2131755272;
        public static int password = 2131755273;
        public static int password_error_description = 2131755274;
        public static int password_error_title = 2131755275;
        public static int password_hint = 2131755276;
        public static int password_length_is_maximum_50 = 2131755277;
        public static int password_length_should_be_minimum_4_digits = 2131755278;
        public static int paste_url = 2131755280;
        public static int pause_all_downloads = 2131755285;
        public static int pensioner_card = 2131755286;
        public static int permission_needed = 2131755287;
        public static int phone_number = 2131755288;
        public static int phone_number_error_description = 2131755289;
        public static int phone_number_error_title = 2131755290;
        public static int pio_card = 2131755291;
        public static int playlist_not_found = 2131755292;
        public static int playlist_single_video_decide_details = 2131755293;
        public static int please_choose_proper_image_to_verify = 2131755294;
        public static int please_select_both_side_of_your_card = 2131755295;
        public static int plus_91 = 2131755296;
        public static int private_video = 2131755297;
        public static int processing = 2131755298;
        public static int prompt_email = 2131755299;
        public static int prompt_password = 2131755300;
        public static int quality = 2131755301;
        public static int ration_card = 2131755304;
        public static int refer = 2131755305;
        public static int refer_necessary_msg = 2131755306;
        public static int refer_number_exists = 2131755307;
        public static int registration_completed_successfully = 2131755308;
        public static int resume_download = 2131755309;
        public static int seconds = 2131755314;
        public static int select = 2131755315;
        public static int select_card_type = 2131755316;
        public static int selected_video_not_available = 2131755318;
        public static int settings = 2131755319;
        public static int share_this_app_with_your_friend = 2131755320;
        public static int short_des = 2131755321;
        public static int signature_protected = 2131755324;
        public static int single_video = 2131755325;
        public static int size = 2131755326;
        public static int start = 2131755327;
        public static int start_by_bengali = 2131755328;
        public static int start_by_english = 2131755329;
        public static int start_by_hindi = 2131755330;
        public static int statistics = 2131755331;
        public static int submit = 2131755333;
        public static int success = 2131755334;
        public static int sure_to_logout = 2131755335;
        public static int this_email_is_already_used_please_try_another = 2131755339;
        public static int this_phone_number_is_already_registered = 2131755340;
        public static int this_phone_number_is_not_registered_with_us = 2131755341;
        public static int times = 2131755342;
        public static int title = 2131755343;
        public static int title_activity_downloads = 2131755344;
        public static int title_c = 2131755345;
        public static int total_c_s = 2131755346;
        public static int total_hits = 2131755347;
        public static int total_s = 2131755348;
        public static int total_video_downloads = 2131755349;
        public static int type = 2131755350;
        public static int udid_card = 2131755351;
        public static int unknown_message = 2131755352;
        public static int update_app = 2131755353;
        public static int uploaded_file_not_found = 2131755354;
        public static int uploading = 2131755355;
        public static int verify = 2131755356;
        public static int verify_Yourself = 2131755357;
        public static int verify_last_part = 2131755358;
        public static int verify_necessary_msg = 2131755359;
        public static int verify_to_cross_limit = 2131755360;
        public static int video = 2131755361;
        public static int video_id_not_found = 2131755362;
        public static int video_type = 2131755363;
        public static int video_url_is_not_valid_yet = 2131755364;
        public static int view = 2131755365;
        public static int voter_id_card = 2131755366;
        public static int waiting_files = 2131755367;
        public static int want_to_logout = 2131755368;
        public static int weight = 2131755369;
        public static int welcome = 2131755370;
        public static int you_are_banned = 2131755371;
        public static int you_are_not_logged = 2131755372;
        public static int you_have_entered_wrong_country_code = 2131755373;
        public static int you_have_entered_wrong_password = 2131755374;
        public static int you_have_entered_wrong_phone_number = 2131755375;
        public static int you_have_reached_your_unverified_limit = 2131755376;
        public static int yt_url_format = 2131755377;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_DefaultTheme = 2131821092;
        public static int Theme_DownloadTheme = 2131821099;
        public static int Theme_NoLayoutTheme = 2131821174;
        public static int buttonStyle = 2131821666;
        public static int buttonStyleRef = 2131821667;
        public static int buttonStyleSpecial = 2131821668;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int locale_config = 2131951618;
        public static int net_config = 2131951619;
    }
}
