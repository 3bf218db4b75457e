package com.lorrorix.glasses;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f050021;

    public static int ic_launcher_background = 0x7f050041;

    public static int purple_200 = 0x7f050058;

    public static int purple_500 = 0x7f050059;

    public static int purple_700 = 0x7f05005a;

    public static int teal_200 = 0x7f050067;

    public static int teal_700 = 0x7f050068;

    public static int white = 0x7f05006d;
  }

  public static final class drawable {
    private drawable() {}

    public static int arrow_forward = 0x7f070050;

    public static int calendar = 0x7f070059;

    public static int close = 0x7f07005a;

    public static int cloud_stt = 0x7f07005b;

    public static int device_stt = 0x7f07006f;

    public static int dual_mode = 0x7f070070;

    public static int error = 0x7f070071;

    public static int history = 0x7f070074;

    public static int history_edu = 0x7f070075;

    public static int ic_launcher_background = 0x7f07007c;

    public static int ic_launcher_foreground = 0x7f07007d;

    public static int ic_science = 0x7f07007e;

    public static int language_model = 0x7f07007f;

    public static int restart_alt = 0x7f07008d;

    public static int search_off = 0x7f07008e;

    public static int start_mic = 0x7f07008f;

    public static int stop_mic = 0x7f070090;

    public static int translate = 0x7f070094;

    public static int translate_mode = 0x7f070095;

    public static int unknown_stt = 0x7f070096;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0c0000;

    public static int ic_launcher_foreground = 0x7f0c0001;

    public static int ic_launcher_round = 0x7f0c0002;
  }

  public static final class raw {
    private raw() {}

    public static int serenico_labs_speech_to_text = 0x7f0d0000;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f0e001c;
  }

  public static final class style {
    private style() {}

    public static int Theme_ARGlasses = 0x7f0f00f9;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f110000;

    public static int data_extraction_rules = 0x7f110001;
  }
}
