package com.tallevel.unity.videopreview;

public final class R {
	private R() {}

	public static final class color {
		private color() {}

		public static int colorAccent = 2131099697;
		public static int colorEffectBg = 2131099698;
		public static int colorHighlightedRow = 2131099699;
		public static int colorPrimary = 2131099700;
		public static int colorPrimaryDark = 2131099701;
		public static int colorRecordingPrimary = 2131099702;
		public static int colorRecordingPrimaryDark = 2131099703;
		public static int colorSelectedTabText = 2131099704;
		public static int colorTabIndicator = 2131099705;
		public static int colorTabText = 2131099706;
	}

	public static final class drawable {
		private drawable() {}

		public static int ic_action_save = 2131230919;
		public static int ic_action_share = 2131230920;
	}

	public static final class id {
		private id() {}

		public static int saveMenu = 2131362102;
		public static int shareMenu = 2131362121;
		public static int videoView = 2131362193;
	}

	public static final class layout {
		private layout() {}

		public static int activity_main = 2131558428;
	}

	public static final class menu {
		private menu() {}

		public static int video_menu = 2131623936;
	}

	public static final class string {
		private string() {}

		public static int error = 2131886149;
		public static int loading = 2131886214;
		public static int save = 2131886237;
		public static int save_video_permission = 2131886238;
		public static int settings = 2131886240;
		public static int share = 2131886241;
		public static int video_added_to_gallery = 2131886243;
	}

	public static final class style {
		private style() {}

		public static int AppTheme = 2131951621;
	}
}
