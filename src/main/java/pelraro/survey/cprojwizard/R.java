package pelraro.survey.cprojwizard;

public final class R {

  private R() {}

  public static final class anim {

    public static final int blink = 0x7f01000c;

    public static final int zoom_in = 0x7f010021;

    public static final int zoom_in1 = 0x7f010022;

    public static final int zoom_out = 0x7f010023;

    public static final int zoom_out1 = 0x7f010024;

    private anim() {}
  }

  public static final class attr {

    public static final int dividerWidth = 0x7f030158;

    private attr() {}
  }

  public static final class color {

    public static final int Lt_green = 0x7f050000;

    public static final int black = 0x7f050022;

    public static final int blue = 0x7f050023;

    public static final int color_dark = 0x7f050035;

    public static final int gray = 0x7f05006f;

    public static final int green = 0x7f050070;

    public static final int lime = 0x7f050073;

    public static final int lred = 0x7f050074;

    public static final int ltcolor_dark = 0x7f050075;

    public static final int ltgray = 0x7f050076;

    public static final int orange = 0x7f050252;

    public static final int pink = 0x7f050253;

    public static final int purple = 0x7f05025c;

    public static final int red = 0x7f05025e;

    public static final int teel = 0x7f05026b;

    public static final int white = 0x7f050271;

    public static final int yellow = 0x7f050272;

    private color() {}
  }

  public static final class dimen {

    public static final int activity_horizontal_margin = 0x7f060052;

    public static final int activity_vertical_margin = 0x7f060053;

    public static final int fab_margin = 0x7f060096;

    public static final int nav_header_height = 0x7f06022d;

    public static final int nav_header_vertical_spacing = 0x7f06022e;

    private dimen() {}
  }

  public static final class drawable {

    public static final int activity_back = 0x7f070056;

    public static final int activity_back_dark = 0x7f070057;

    public static final int add = 0x7f070058;

    public static final int add_light = 0x7f070059;

    public static final int appicon = 0x7f07005c;

    public static final int border_background = 0x7f07005f;

    public static final int border_blue = 0x7f070060;

    public static final int border_blue_light = 0x7f070061;

    public static final int border_line = 0x7f070062;

    public static final int border_line_curve_green = 0x7f070063;

    public static final int border_linecproj = 0x7f070064;

    public static final int cancel = 0x7f07006d;

    public static final int csv = 0x7f070081;

    public static final int deg_min_sec = 0x7f070082;

    public static final int download = 0x7f070088;

    public static final int edit = 0x7f070089;

    public static final int file = 0x7f07008a;

    public static final int folders = 0x7f07008b;

    public static final int gallery = 0x7f07008c;

    public static final int google = 0x7f07008d;

    public static final int google_badge = 0x7f07008e;

    public static final int help = 0x7f070091;

    public static final int help_dark = 0x7f070092;

    public static final int ic_launcher_background = 0x7f070095;

    public static final int ic_launcher_foreground = 0x7f070096;

    public static final int image = 0x7f07009e;

    public static final int input_border_line = 0x7f07009f;

    public static final int input_border_line_light = 0x7f0700a0;

    public static final int ireland = 0x7f0700a1;

    public static final int mobile_wallet = 0x7f0700b4;

    public static final int money_bg = 0x7f0700b5;

    public static final int more = 0x7f0700b6;

    public static final int more_dark = 0x7f0700b7;

    public static final int notification = 0x7f0700c3;

    public static final int notification_light = 0x7f0700cc;

    public static final int notification_text = 0x7f0700cf;

    public static final int ntmicon = 0x7f0700d2;

    public static final int open = 0x7f0700d3;

    public static final int open_dark = 0x7f0700d4;

    public static final int output_border_line = 0x7f0700d5;

    public static final int output_border_line_light = 0x7f0700d6;

    public static final int philippines = 0x7f0700d7;

    public static final int play_button = 0x7f0700d8;

    public static final int press_selector = 0x7f0700d9;

    public static final int rate = 0x7f0700da;

    public static final int rate_dark = 0x7f0700db;

    public static final int round_button = 0x7f0700dc;

    public static final int round_button_gray = 0x7f0700dd;

    public static final int round_button_red = 0x7f0700de;

    public static final int save = 0x7f0700df;

    public static final int save_dark = 0x7f0700e0;

    public static final int search_border_view = 0x7f0700e1;

    public static final int search_border_view_light = 0x7f0700e2;

    public static final int select_curve_green = 0x7f0700e3;

    public static final int subscription = 0x7f0700e4;

    public static final int swap = 0x7f0700e5;

    public static final int swap_dark = 0x7f0700e6;

    public static final int theme1 = 0x7f0700e9;

    public static final int theme_light = 0x7f0700ea;

    public static final int transform = 0x7f0700ed;

    public static final int transform_dark = 0x7f0700ee;

    public static final int txt = 0x7f0700ef;

    public static final int vlon = 0x7f0700f0;

    public static final int wgs = 0x7f0700f1;

    public static final int whatsapp = 0x7f0700f2;

    public static final int xls = 0x7f0700f3;

    private drawable() {}
  }

  public static final class id {

    public static final int Detail = 0x7f080004;

    public static final int Img = 0x7f080006;

    public static final int Name = 0x7f080009;

    public static final int action_bar = 0x7f080036;

    public static final int adView = 0x7f080049;

    public static final int add = 0x7f08004a;

    public static final int auth = 0x7f080059;

    public static final int bt_exit = 0x7f08006e;

    public static final int bt_sub = 0x7f08006f;

    public static final int btgooglesub = 0x7f080070;

    public static final int cancel = 0x7f080074;

    public static final int card_view = 0x7f080076;

    public static final int change = 0x7f080080;

    public static final int conv_description = 0x7f080098;

    public static final int country = 0x7f08009c;

    public static final int dat = 0x7f0800a2;

    public static final int datum = 0x7f0800a4;

    public static final int datumClick = 0x7f0800a5;

    public static final int datumIcon = 0x7f0800a6;

    public static final int datum_abbrev = 0x7f0800a7;

    public static final int datum_elipsoid = 0x7f0800a8;

    public static final int datum_name = 0x7f0800a9;

    public static final int datum_origin = 0x7f0800aa;

    public static final int datum_select = 0x7f0800ab;

    public static final int datum_settings = 0x7f0800ac;

    public static final int datumtitle = 0x7f0800ad;

    public static final int deg_min_sec = 0x7f0800b2;

    public static final int description = 0x7f0800b5;

    public static final int details = 0x7f0800bb;

    public static final int east = 0x7f0800d2;

    public static final int edit = 0x7f0800d3;

    public static final int enddategoogle = 0x7f0800da;

    public static final int exit = 0x7f0800dd;

    public static final int fab1 = 0x7f0800e1;

    public static final int fab2 = 0x7f0800e2;

    public static final int folder = 0x7f0800f0;

    public static final int gallery = 0x7f0800f5;

    public static final int help = 0x7f080101;

    public static final int img = 0x7f08010e;

    public static final int input = 0x7f080112;

    public static final int internal_storage = 0x7f080113;

    public static final int l = 0x7f08011e;

    public static final int lat = 0x7f080120;

    public static final int lat_from = 0x7f080121;

    public static final int lat_to = 0x7f080122;

    public static final int lcommand = 0x7f080124;

    public static final int lcsv = 0x7f080125;

    public static final int ldat = 0x7f080126;

    public static final int ledit = 0x7f080127;

    public static final int lexcel = 0x7f08012b;

    public static final int list_view = 0x7f080132;

    public static final int ll = 0x7f080133;

    public static final int lm = 0x7f080134;

    public static final int loading = 0x7f080135;

    public static final int loadingver = 0x7f080136;

    public static final int lon = 0x7f080137;

    public static final int lon_from = 0x7f080138;

    public static final int lon_to = 0x7f080139;

    public static final int ltxt = 0x7f08013a;

    public static final int lutm = 0x7f08013b;

    public static final int lv = 0x7f08013c;

    public static final int lvNtm = 0x7f08013d;

    public static final int lwgs = 0x7f08013e;

    public static final int message = 0x7f080156;

    public static final int mid = 0x7f080157;

    public static final int ntm = 0x7f08018b;

    public static final int ntm_desc = 0x7f08018c;

    public static final int ntm_easting = 0x7f08018d;

    public static final int ntm_northing = 0x7f08018e;

    public static final int ntmicon = 0x7f08018f;

    public static final int ok = 0x7f080191;

    public static final int open_file = 0x7f080194;

    public static final int open_ntm = 0x7f080195;

    public static final int open_utm = 0x7f080196;

    public static final int open_wgs = 0x7f080197;

    public static final int output = 0x7f080199;

    public static final int output1 = 0x7f08019a;

    public static final int output_color = 0x7f08019b;

    public static final int output_color1 = 0x7f08019c;

    public static final int output_color2 = 0x7f08019d;

    public static final int p = 0x7f0801a0;

    public static final int path = 0x7f0801a8;

    public static final int path_ntm = 0x7f0801aa;

    public static final int path_utm = 0x7f0801ab;

    public static final int path_wgs = 0x7f0801ac;

    public static final int photo = 0x7f0801af;

    public static final int prg = 0x7f0801b3;

    public static final int prgDeg = 0x7f0801b4;

    public static final int progress = 0x7f0801b5;

    public static final int progressBar = 0x7f0801b6;

    public static final int projectBound = 0x7f0801b9;

    public static final int put = 0x7f0801ba;

    public static final int rate = 0x7f0801bc;

    public static final int recentList = 0x7f0801be;

    public static final int recent_file = 0x7f0801bf;

    public static final int remove = 0x7f0801c1;

    public static final int rv = 0x7f0801c9;

    public static final int save = 0x7f0801ca;

    public static final int save_as = 0x7f0801cb;

    public static final int save_ntm = 0x7f0801cd;

    public static final int save_txt = 0x7f0801cf;

    public static final int save_utm = 0x7f0801d0;

    public static final int save_wgs = 0x7f0801d1;

    public static final int savedConversionList = 0x7f0801d2;

    public static final int scope = 0x7f0801d5;

    public static final int scope_abbrev = 0x7f0801d6;

    public static final int scope_brac = 0x7f0801d7;

    public static final int search_view = 0x7f0801e7;

    public static final int startdategoogle = 0x7f08020b;

    public static final int status = 0x7f08020e;

    public static final int sub_title = 0x7f080211;

    public static final int subnamegoogle = 0x7f080214;

    public static final int substatusgoogle = 0x7f080215;

    public static final int sv = 0x7f080217;

    public static final int swiperefresh = 0x7f080218;

    public static final int tdat = 0x7f080227;

    public static final int theme = 0x7f08023c;

    public static final int title = 0x7f08023e;

    public static final int titleendgoogle = 0x7f080241;

    public static final int titleplantypegoogle = 0x7f080242;

    public static final int titlestartgoogle = 0x7f080243;

    public static final int titlesubdetailsgoogle = 0x7f080244;

    public static final int titlesubstatusgoogle = 0x7f080245;

    public static final int transform = 0x7f08024a;

    public static final int tv = 0x7f080253;

    public static final int tvDatumIcon = 0x7f080254;

    public static final int tvEmpty = 0x7f080255;

    public static final int tvPlan = 0x7f080256;

    public static final int tvPrice = 0x7f080257;

    public static final int tv_help = 0x7f080258;

    public static final int tv_rate = 0x7f080259;

    public static final int tv_setting = 0x7f08025a;

    public static final int tv_transform = 0x7f08025b;

    public static final int tv_upgrade = 0x7f08025c;

    public static final int tvfreeTrial = 0x7f08025d;

    public static final int utm = 0x7f080263;

    public static final int utm_desc = 0x7f080264;

    public static final int utm_easting = 0x7f080265;

    public static final int utm_name = 0x7f080266;

    public static final int utm_northing = 0x7f080267;

    public static final int utm_zone = 0x7f080268;

    public static final int view = 0x7f08026a;

    public static final int webView = 0x7f080272;

    public static final int west = 0x7f080273;

    private id() {}
  }

  public static final class layout {

    public static final int account = 0x7f0b001c;

    public static final int cprojalert_dialog = 0x7f0b0020;

    public static final int cprojalert_dialog_dark = 0x7f0b0021;

    public static final int cprojdatum = 0x7f0b0022;

    public static final int cprojdatum_light = 0x7f0b0023;

    public static final int cprojdatum_name_row_view = 0x7f0b0024;

    public static final int cprojdatum_row_view = 0x7f0b0025;

    public static final int cprojdatum_row_view_light = 0x7f0b0026;

    public static final int cprojexport = 0x7f0b0027;

    public static final int cprojhelp = 0x7f0b0028;

    public static final int cprojimage_viewer = 0x7f0b0029;

    public static final int cprojmain = 0x7f0b002a;

    public static final int cprojmain1 = 0x7f0b002b;

    public static final int cprojmain1_light = 0x7f0b002c;

    public static final int cprojmain2 = 0x7f0b002d;

    public static final int cprojmain2_light = 0x7f0b002e;

    public static final int cprojmain_light = 0x7f0b002f;

    public static final int cprojntm_datum_layout = 0x7f0b0030;

    public static final int cprojntm_datum_layout_light = 0x7f0b0031;

    public static final int cprojntm_datum_light = 0x7f0b0032;

    public static final int cprojntm_datum_row_view_light = 0x7f0b0033;

    public static final int cprojntm_datums = 0x7f0b0034;

    public static final int cprojntm_datums_row_view = 0x7f0b0035;

    public static final int cprojpickfile = 0x7f0b0036;

    public static final int cprojpickfile_light = 0x7f0b0037;

    public static final int cprojrecent = 0x7f0b0038;

    public static final int cprojrecent_light = 0x7f0b0039;

    public static final int cprojrecent_row_view = 0x7f0b003a;

    public static final int cprojrecent_row_view_light = 0x7f0b003b;

    public static final int cprojrow_main = 0x7f0b003c;

    public static final int cprojrow_main_light = 0x7f0b003d;

    public static final int cprojsave_conversion_row_view1 = 0x7f0b003e;

    public static final int cprojsave_dialog = 0x7f0b003f;

    public static final int cprojsaved_conversion_dlg = 0x7f0b0040;

    public static final int cprojsaved_conversion_dlg1 = 0x7f0b0041;

    public static final int cprojsaved_conversion_row_view = 0x7f0b0042;

    public static final int cprojsaved_conversion_view = 0x7f0b0043;

    public static final int cprojsaved_conversion_view_light = 0x7f0b0044;

    public static final int cprojsavedconversiondlgdatum = 0x7f0b0045;

    public static final int cprojsavedconversiondlgdatum1 = 0x7f0b0046;

    public static final int cprojsavefile = 0x7f0b0047;

    public static final int cprojsavefile_dialog = 0x7f0b0048;

    public static final int cprojsavefile_dialog_light = 0x7f0b0049;

    public static final int cprojsavefile_light = 0x7f0b004a;

    public static final int homeproduct_list = 0x7f0b005b;

    public static final int homeproduct_list_row = 0x7f0b005c;

    public static final int upgrade = 0x7f0b00a7;

    public static final int welcome = 0x7f0b00a8;

    private layout() {}
  }

  public static final class menu {

    public static final int cprojmenu = 0x7f0c0000;

    public static final int cprojopen = 0x7f0c0001;

    public static final int cprojsave = 0x7f0c0002;

    private menu() {}
  }

  public static final class mipmap {

    public static final int ic_launcher = 0x7f0d0000;

    public static final int ic_launcher_adaptive_back = 0x7f0d0001;

    public static final int ic_launcher_adaptive_fore = 0x7f0d0002;

    private mipmap() {}
  }

  public static final class string {

    public static final int AdID = 0x7f0f0000;

    public static final int app_name = 0x7f0f001d;

    public static final int bannerAd = 0x7f0f001f;

    public static final int egypt = 0x7f0f003a;

    public static final int ireland = 0x7f0f0044;

    public static final int philippines = 0x7f0f009d;

    public static final int tAdID = 0x7f0f00a7;

    public static final int tbannerAd = 0x7f0f00a8;

    private string() {}
  }

  public static final class style {

    public static final int DialogTheme = 0x7f100110;

    public static final int Theme_MyApplication = 0x7f10025f;

    public static final int Theme_NavDrawer = 0x7f100260;

    public static final int Theme_NoTitle = 0x7f100261;

    public static final int Theme_NoTitle1 = 0x7f100262;

    public static final int Theme_NoTitleWhite = 0x7f100263;

    public static final int Theme_dark = 0x7f100265;

    private style() {}
  }

  public static final class styleable {

    public static final int[] HorizontalListView = { 0x010100e0, 0x01010129, 0x010103a5, 0x7f030158 };

    public static final int HorizontalListView_android_divider = 1;

    public static final int HorizontalListView_android_fadingEdgeLength = 0;

    public static final int HorizontalListView_android_requiresFadingEdge = 2;

    public static final int HorizontalListView_dividerWidth = 3;

    private styleable() {}
  }

  public static final class xml {

    public static final int provider_paths = 0x7f120001;

    private xml() {}
  }
}
