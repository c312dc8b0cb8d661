package com.qualarel.unity;

public final class R
{
	private R() { }

	public static final class id
	{
		public final static int native_share_app_icon;
		public final static int native_share_app_name;
		public final static int native_share_grid_view_holder;

		static
		{
			native_share_app_icon = 0x7f070074;
			native_share_app_name = 0x7f070075;
			native_share_grid_view_holder = 0x7f070076;
		}

		private id() { }
	}

	public static final class layout
	{
		public final static int native_share_custom_dialog_holder;
		public final static int native_share_grid_element;
		public final static int native_share_grid_view;

		static
		{
			native_share_custom_dialog_holder = 0x7f0a0020;
			native_share_grid_element = 0x7f0a0021;
			native_share_grid_view = 0x7f0a0022;
		}

		private layout() { }
	}

	public static final class style
	{
		public final static int Theme_NativeShareTransparent = 0x7f0e010e;

		private style() { }
	}
}
