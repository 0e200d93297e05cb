package com.ralvotro.multiphotopicker;

public final class R {
    public static final class anim {
        public static final int fade_ins=0x7f04000d;
        public static final int push_bottom_in_2=0x7f040014;
    }
    public static final class color {
        public static final int back_m=0x7f08000c;
        public static final int bg_gray=0x7f080014;
        public static final int black=0x7f080016;
        public static final int border_gray=0x7f08001a;
        public static final int btn_gray=0x7f080022;
        public static final int deep_gray=0x7f080041;
        public static final int glass_gall=0x7f080052;
        public static final int light_blue=0x7f080067;
        public static final int light_gray=0x7f080068;
        public static final int white=0x7f0800de;
    }
    public static final class drawable {
        public static final int bg_img_1=0x7f020049;
        public static final int btn=0x7f020051;
        public static final int btn_add_pic=0x7f020052;
        public static final int btn_cancel=0x7f020054;
        public static final int btn_confirm=0x7f020055;
        public static final int btn_del=0x7f020056;
        public static final int ic_launcher=0x7f02007b;
        public static final int icon_addpic_focused_1=0x7f02007f;
        public static final int icon_addpic_unfocused_1=0x7f020081;
        public static final int icon_cancel_focused_1=0x7f020082;
        public static final int icon_cancel_unfocused_1=0x7f020083;
        public static final int icon_confirm_focused_1=0x7f020085;
        public static final int icon_confirm_unfocused_1=0x7f020086;
        public static final int icon_del_focused_1=0x7f020088;
        public static final int icon_del_unfocused_1=0x7f020089;
        public static final int image_selected=0x7f0200a9;
        public static final int tag_selected2_1=0x7f0201ad;
        public static final int tag_selected_1=0x7f0201ae;
        public static final int text_bag=0x7f0201af;
        public static final int text_selector=0x7f0201b4;
        public static final int weixuanze12x=0x7f0201bd;
        public static final int xuanze2x=0x7f0201c7;
    }
    public static final class id {
        public static final int action=0x7f0901c6;
        public static final int count=0x7f0901fd;
        public static final int cover=0x7f0901fb;
        public static final int finish_btn=0x7f09004e;
        public static final int gridview=0x7f090004;
        public static final int image=0x7f09002f;
        public static final int image_selected_bg=0x7f09020f;
        public static final int info_layout=0x7f0901fc;
        public static final int item_grid_image=0x7f090258;
        public static final int listview=0x7f09004d;
        public static final int photo_bt_del=0x7f090052;
        public static final int photo_bt_exit=0x7f090051;
        public static final int photo_relativeLayout=0x7f090050;
        public static final int selected_tag=0x7f090210;
        public static final int title=0x7f090033;
        public static final int title_bar=0x7f09004c;
        public static final int tv_title=0x7f09004b;
        public static final int viewpager=0x7f09004f;
    }
    public static final class layout {
        public static final int act_image_bucket_choose=0x7f030016;
        public static final int act_image_choose=0x7f030017;
        public static final int act_publish=0x7f030018;
        public static final int act_zoom=0x7f030019;
        public static final int header_titlebar=0x7f030051;
        public static final int item_bucket_list;
        public static final int item_image_list;
        public static final int item_publish;
        static {
            item_bucket_list=0x7f030054;
            item_image_list=0x7f030059;
            item_publish=0x7f030065;
        }
    }
    public static final class string {
        public static final int app_name=0x7f0b0014;
        public static final int cancel=0x7f0b001a;
        public static final int publish_empty_text=0x7f0b0050;
        public static final int select_from_local=0x7f0b0061;
        public static final int take_photo=0x7f0b0086;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050004;
    }
}
