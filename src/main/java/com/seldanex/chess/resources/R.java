package com.seldanex.chess.resources;

public final class R {
  private R() {
  }

  public static final class color {
    public static final int black_overlay = 2130968608;

    public static final int com_facebook_button_background_color_focused = 2130968621;

    public static final int com_facebook_button_background_color_focused_disabled = 2130968622;

    public static final int com_facebook_button_border_color_focused = 2130968623;

    public static final int com_smart_login_code = 2130968624;

    public static final int light_blue_600 = 2130968646;

    public static final int light_blue_900 = 2130968647;

    public static final int light_blue_A200 = 2130968648;

    public static final int light_blue_A400 = 2130968649;

    private color() {
    }
  }

  public static final class drawable {
    public static final int app_banner = 2131099736;

    public static final int ic_launcher_background = 2131099767;

    public static final int ic_launcher_large = 2131099768;

    public static final int icon2 = 2131099769;

    public static final int king = 2131099770;

    private drawable() {
    }
  }

  public static final class id {
    public static final int unitySurfaceView = 2131165370;

    private id() {
    }
  }

  public static final class mipmap {
    public static final int app_icon = 2131427328;

    public static final int app_icon_round = 2131427329;

    public static final int ic_launcher = 2131427330;

    public static final int ic_launcher_background = 2131427331;

    public static final int ic_launcher_large = 2131427333;

    private mipmap() {
    }
  }

  public static final class string {
    public static final int app_name = 2131558433;

    public static final int dummy_button = 2131558459;

    public static final int dummy_content = 2131558460;

    public static final int game_view_content_description = 2131558466;

    public static final int title_activity_fullscreen = 2131558504;

    private string() {
    }
  }

  public static final class style {
    public static final int UnityThemeSelector = 2131624217;

    private style() {
    }
  }

  public static final class xml {
    public static final int locales_config = 2131755011;

    public static final int provider_paths = 2131755012;

    private xml() {
    }
  }
}
