package com.prinevia.wxdq1;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int banner=0x7f020000;
        public static final int bottom_bg=0x7f020001;
        public static final int bottom_repeat_bg=0x7f020002;
        public static final int center_bg=0x7f020003;
        public static final int default_img=0x7f020004;
        public static final int home_icon_default=0x7f020005;
        public static final int home_icon_fouce=0x7f020006;
        public static final int honer_icon=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int image_01=0x7f020009;
        public static final int index_icon=0x7f02000a;
        public static final int join_icon=0x7f02000b;
        public static final int member_icon=0x7f02000c;
        public static final int member_icon2=0x7f02000d;
        public static final int more_icon_default=0x7f02000e;
        public static final int more_icon_fouce=0x7f02000f;
        public static final int msg_icon_default=0x7f020010;
        public static final int msg_icon_fouce=0x7f020011;
        public static final int news_icon=0x7f020012;
        public static final int product_icon=0x7f020013;
        public static final int return_icon=0x7f020014;
        public static final int tel_icon_default=0x7f020015;
        public static final int tel_icon_fouce=0x7f020016;
        public static final int top_bg=0x7f020017;
        public static final int top_repeat_bg=0x7f020018;
    }
    public static final class id {
        public static final int action_exit=0x7f08001e;
        public static final int action_settings=0x7f08001d;
        public static final int b_index_img=0x7f080008;
        public static final int b_jia_img=0x7f08000b;
        public static final int b_msg_img=0x7f08000a;
        public static final int b_tel_img=0x7f080009;
        public static final int bottom_nav=0x7f080006;
        public static final int content=0x7f080005;
        public static final int image_banner=0x7f08000c;
        public static final int image_honer=0x7f080014;
        public static final int image_index=0x7f08000e;
        public static final int image_join=0x7f080012;
        public static final int image_member=0x7f080013;
        public static final int image_member_title=0x7f080016;
        public static final int image_news=0x7f08000f;
        public static final int image_product=0x7f080010;
        public static final int image_return_title=0x7f080015;
        public static final int img_member=0x7f080003;
        public static final int img_return=0x7f080001;
        public static final int loadMoreButton=0x7f08001c;
        public static final int lvNews=0x7f080017;
        public static final int newscontent=0x7f08001a;
        public static final int newsid=0x7f08001b;
        public static final int newsimg=0x7f080018;
        public static final int newstitle=0x7f080019;
        public static final int tableRow1=0x7f08000d;
        public static final int tableRow2=0x7f080011;
        public static final int tableRow3=0x7f080007;
        public static final int textView1=0x7f080002;
        public static final int top_nav=0x7f080000;
        public static final int webView1=0x7f080004;
    }
    public static final class layout {
        public static final int activity_article=0x7f030000;
        public static final int activity_bottom=0x7f030001;
        public static final int activity_home=0x7f030002;
        public static final int activity_list=0x7f030003;
        public static final int activity_list_item=0x7f030004;
        public static final int activity_list_more=0x7f030005;
    }
    public static final class menu {
        public static final int detail=0x7f070000;
        public static final int home=0x7f070001;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
        public static final int title_activity_detail=0x7f050004;
        public static final int title_activity_list=0x7f050003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
