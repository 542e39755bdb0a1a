package channel.zendanix.sdk;

public final class R {
	public static final class xml{
		public static final int file_paths=0x7f080000;
		public static final int network_security_config=0x7f080001;
	}
	public static final class style{
		public static final int cbg_sdk_dialog=0x7f070000;
	}
	public static final class string{
		public static final int cbg_help=0x7f060000;
		public static final int cbg_quit=0x7f060001;
	}
	public static final class layout{
		public static final int cbg_sdk_dialog=0x7f050002;
	}
	public static final class id{
		public static final int cbg_sdk_cancel=0x7f040002;
		public static final int cbg_sdk_confirm=0x7f040003;
		public static final int cbg_sdk_msg=0x7f040004;
	}
	public static final class drawable{
		public static final int cbg_sdk_cancel_btn=0x7f030000;
		public static final int cbg_sdk_confirm_btn=0x7f030001;
	}
}
