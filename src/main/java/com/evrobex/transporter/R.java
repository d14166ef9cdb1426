package com.evrobex.transporter;

public final class R {
    public static final class anim {
        public static final int animation_image_magnify = 0x7f040000;
        public static final int animation_main_map_center = 0x7f040001;
        public static final int animation_main_map_center_stop = 0x7f040002;
        public static final int in_fade = 0x7f040003;
        public static final int in_from_left = 0x7f040004;
        public static final int in_from_right = 0x7f040005;
        public static final int out_fade = 0x7f040006;
        public static final int out_to_left = 0x7f040007;
        public static final int out_to_right = 0x7f040008;
        public static final int shape_rectangle_blue = 0x7f040009;
        public static final int slide_in_from_bottom = 0x7f04000a;
        public static final int slide_in_from_top = 0x7f04000b;
        public static final int slide_out_to_bottom = 0x7f04000c;
        public static final int slide_out_to_top = 0x7f04000d;
    }
    public static final class attr {
        
        public static final int ptrAdapterViewBackground = 0x7f010010;
        
        public static final int ptrAnimationStyle = 0x7f01000c;
        
        public static final int ptrDrawable = 0x7f010006;
        
        public static final int ptrDrawableBottom = 0x7f010012;
        
        public static final int ptrDrawableEnd = 0x7f010008;
        
        public static final int ptrDrawableStart = 0x7f010007;
        
        public static final int ptrDrawableTop = 0x7f010011;
        
        public static final int ptrHeaderBackground = 0x7f010001;
        
        public static final int ptrHeaderSubTextColor = 0x7f010003;
        
        public static final int ptrHeaderTextAppearance = 0x7f01000a;
        
        public static final int ptrHeaderTextColor = 0x7f010002;
        
        public static final int ptrListViewExtrasEnabled = 0x7f01000e;
        
        public static final int ptrMode = 0x7f010004;
        
        public static final int ptrOverScroll = 0x7f010009;
        
        public static final int ptrRefreshableViewBackground = 0x7f010000;
        
        public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
        
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
        
        public static final int ptrShowIndicator = 0x7f010005;
        
        public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
    }
    public static final class color {
        
        public static final int content_layout_color = 0x7f090000;
        
        public static final int title_text_color = 0x7f090001;
        
        public static final int title_layout_color = 0x7f090002;
        
        public static final int divider_color = 0x7f090003;
    }
    public static final class dimen {
        
        public static final int indicator_right_padding = 0x7f060000;
        
        public static final int indicator_corner_radius = 0x7f060001;
        
        public static final int indicator_internal_padding = 0x7f060002;
        
        public static final int header_footer_left_right_padding = 0x7f060003;
        
        public static final int header_footer_top_bottom_padding = 0x7f060004;
        
        public static final int title_layout_height = 0x7f060005;
        
        public static final int title_text_size = 0x7f060006;
        
        public static final int text_size_smallest = 0x7f060007;
        
        public static final int text_size_smaller = 0x7f060008;
        
        public static final int text_size_small = 0x7f060009;
        
        public static final int text_size_medium = 0x7f06000a;
        
        public static final int text_size_large = 0x7f06000b;
        
        public static final int text_size_larger = 0x7f06000c;
        
        public static final int text_size_largest = 0x7f06000d;
    }
    public static final class drawable {
        
        public static final int app_icon = 0x7f020000;
        
        public static final int arrow = 0x7f020001;
        
        public static final int c1 = 0x7f020002;
        
        public static final int c2 = 0x7f020003;
        
        public static final int c3 = 0x7f020004;
        
        public static final int default_ptr_flip = 0x7f020005;
        
        public static final int default_ptr_rotate = 0x7f020006;
        
        public static final int document_add = 0x7f020007;
        
        public static final int huoche3 = 0x7f020008;
        
        public static final int icon_left = 0x7f020009;
        
        public static final int icon_list = 0x7f02000a;
        
        public static final int icon_menu = 0x7f02000b;
        
        public static final int icon_user = 0x7f02000c;
        
        public static final int image_add_photo = 0x7f02000d;
        
        public static final int image_close = 0x7f02000e;
        
        public static final int image_tick = 0x7f02000f;
        
        public static final int image_vehicle = 0x7f020010;
        
        public static final int indicator_arrow = 0x7f020011;
        
        public static final int indicator_bg_bottom = 0x7f020012;
        
        public static final int indicator_bg_top = 0x7f020013;
        
        public static final int kong4_ = 0x7f020014;
        
        public static final int kong5_ = 0x7f020015;
        
        public static final int map_location = 0x7f020016;
        
        public static final int medal = 0x7f020017;
        
        public static final int my_location_icon = 0x7f020018;
        
        public static final int order_photo_default = 0x7f020019;
        
        public static final int order_status_a_1 = 0x7f02001a;
        
        public static final int order_status_a_2 = 0x7f02001b;
        
        public static final int order_status_a_3 = 0x7f02001c;
        
        public static final int order_status_a_4 = 0x7f02001d;
        
        public static final int order_status_a_5 = 0x7f02001e;
        
        public static final int order_status_b_1 = 0x7f02001f;
        
        public static final int order_status_b_2 = 0x7f020020;
        
        public static final int order_status_b_3 = 0x7f020021;
        
        public static final int order_status_b_4 = 0x7f020022;
        
        public static final int order_status_b_5 = 0x7f020023;
        
        public static final int order_status_gps = 0x7f020024;
        
        public static final int search_number_100 = 0x7f020025;
        
        public static final int search_number_200 = 0x7f020026;
        
        public static final int search_number_300 = 0x7f020027;
        
        public static final int search_number_400 = 0x7f020028;
        
        public static final int search_number_500 = 0x7f020029;
        
        public static final int selector_applicant_sort_background = 0x7f02002a;
        
        public static final int selector_applicant_sort_textcolor = 0x7f02002b;
        
        public static final int selector_button_background_1 = 0x7f02002c;
        
        public static final int selector_button_background_2 = 0x7f02002d;
        
        public static final int selector_button_background_3 = 0x7f02002e;
        
        public static final int selector_color_white_blue = 0x7f02002f;
        
        public static final int selector_color_white_gray = 0x7f020030;
        
        public static final int selector_consignor_register_portrait_source = 0x7f020031;
        
        public static final int selector_edit_background_1 = 0x7f020032;
        
        public static final int selector_edit_background_2 = 0x7f020033;
        
        public static final int selector_edit_background_3 = 0x7f020034;
        
        public static final int selector_main_search_number = 0x7f020035;
        
        public static final int selector_order_list_filter_item = 0x7f020036;
        
        public static final int selector_order_list_filter_search = 0x7f020037;
        
        public static final int selector_photo_source = 0x7f020038;
        
        public static final int selector_popup_default_option = 0x7f020039;
        
        public static final int selector_shap_corner_blue = 0x7f02003a;
        
        public static final int selector_shap_corner_green = 0x7f02003b;
        
        public static final int selector_vehicle_list_filter = 0x7f02003c;
        
        public static final int selector_vehicle_list_filter_item = 0x7f02003d;
        
        public static final int selector_vehicle_list_route_search = 0x7f02003e;
        
        public static final int shape_corner_blue_deep = 0x7f02003f;
        
        public static final int shape_corner_blue_shallow = 0x7f020040;
        
        public static final int shape_corner_green_deep = 0x7f020041;
        
        public static final int shape_corner_green_shallow = 0x7f020042;
        
        public static final int shape_corner_while = 0x7f020043;
        
        public static final int shape_oval_red = 0x7f020044;
        
        public static final int shape_rectangle_123 = 0x7f020045;
        
        public static final int shape_rectangle_bottom_white = 0x7f020046;
        
        public static final int shape_rectangle_edit_white = 0x7f020047;
        
        public static final int shape_rectangle_gray = 0x7f020048;
        
        public static final int shape_rectangle_green = 0x7f020049;
        
        public static final int shape_rectangle_left_bottom_white = 0x7f02004a;
        
        public static final int shape_rectangle_left_top_white = 0x7f02004b;
        
        public static final int shape_rectangle_left_white = 0x7f02004c;
        
        public static final int shape_rectangle_red = 0x7f02004d;
        
        public static final int shape_rectangle_right_bottom_white = 0x7f02004e;
        
        public static final int shape_rectangle_right_top_white = 0x7f02004f;
        
        public static final int shape_rectangle_right_white = 0x7f020050;
        
        public static final int shape_rectangle_top_white = 0x7f020051;
        
        public static final int shape_rectangle_white = 0x7f020052;
        
        public static final int top = 0x7f020053;
        
        public static final int track_position = 0x7f020054;
        
        public static final int user0 = 0x7f020055;
        
        public static final int user1 = 0x7f020056;
        
        public static final int vehicle_list = 0x7f020057;
        
        public static final int welcome = 0x7f020058;
    }
    public static final class id {
        
        public static final int gridview = 0x7f070000;
        
        public static final int webview = 0x7f070001;
        
        public static final int scrollview = 0x7f070002;
        
        public static final int both = 0x7f070003;
        
        public static final int disabled = 0x7f070004;
        
        public static final int manualOnly = 0x7f070005;
        
        public static final int pullDownFromTop = 0x7f070006;
        
        public static final int pullFromEnd = 0x7f070007;
        
        public static final int pullFromStart = 0x7f070008;
        
        public static final int pullUpFromBottom = 0x7f070009;
        
        public static final int flip = 0x7f07000a;
        
        public static final int rotate = 0x7f07000b;
        
        public static final int consign_layout_main = 0x7f070034;
        
        public static final int relativeLayout1 = 0x7f070035;
        
        public static final int consign_image_back = 0x7f070036;
        
        public static final int consign_label_title = 0x7f070037;
        
        public static final int scrollView1 = 0x7f070039;
        
        public static final int consign_label_sendDate = 0x7f07003a;
        
        public static final int consign_text_sendDate = 0x7f07003b;
        
        public static final int consign_image_list = 0x7f070038;
        
        public static final int consign_label_origin = 0x7f07003c;
        
        public static final int consign_image_startAddress = 0x7f07003e;
        
        public static final int consign_text_startAddress = 0x7f07003d;
        
        public static final int consign_label_destination = 0x7f07003f;
        
        public static final int consign_text_endAddress = 0x7f070040;
        
        public static final int consign_image_endAddress = 0x7f070041;
        
        public static final int consign_label_cargoType = 0x7f070042;
        
        public static final int consign_spinner_cargoType = 0x7f070043;
        
        public static final int consign_label_amount = 0x7f070044;
        
        public static final int consign_edit_amount = 0x7f070045;
        
        public static final int consign_label_receiver = 0x7f070046;
        
        public static final int consign_edit_receiver = 0x7f070047;
        
        public static final int consign_edit_description = 0x7f070048;
        
        public static final int consign_image_photo = 0x7f070049;
        
        public static final int consign_button_submit = 0x7f07004a;
        
        public static final int imageView2 = 0x7f070127;
        
        public static final int imageView3 = 0x7f070128;
        
        public static final int tableLayout1 = 0x7f07004b;
        
        public static final int imageView1 = 0x7f07004c;
        
        public static final int tableRow1 = 0x7f07004d;
        
        public static final int textView1 = 0x7f07004e;
        
        public static final int textView2 = 0x7f07004f;
        
        public static final int tableRow2 = 0x7f070050;
        
        public static final int textView3 = 0x7f070051;
        
        public static final int textView4 = 0x7f070052;
        
        public static final int login_layout_main = 0x7f070053;
        
        public static final int login_layout_title = 0x7f070054;
        
        public static final int login_menu_back = 0x7f070055;
        
        public static final int login_label_title = 0x7f070056;
        
        public static final int login_menu_map = 0x7f070057;
        
        public static final int login_edit_userID = 0x7f070059;
        
        public static final int login_text_message = 0x7f070058;
        
        public static final int login_button_verify = 0x7f07005a;
        
        public static final int login_edit_code = 0x7f07005b;
        
        public static final int login_button_login = 0x7f07005c;
        
        public static final int login_button_register = 0x7f07005d;
        
        public static final int login_image_back = 0x7f07005e;
        
        public static final int login_image_map = 0x7f07005f;
        
        public static final int login_lable_tip = 0x7f070060;
        
        public static final int login_edit_password = 0x7f070061;
        
        public static final int login_label_reset = 0x7f070062;
        
        public static final int main_layout_title = 0x7f070063;
        
        public static final int main_menu_personal = 0x7f070064;
        
        public static final int main_label_title = 0x7f070065;
        
        public static final int main_menu_vehicleList = 0x7f070066;
        
        public static final int main_layout_mapWrapper = 0x7f070067;
        
        public static final int main_layout_map = 0x7f070068;
        
        public static final int main_image_map_center_reference = 0x7f070069;
        
        public static final int main_image_map_center = 0x7f07006a;
        
        public static final int main_menu_myLocation = 0x7f07006b;
        
        public static final int main_layout_consign = 0x7f07006d;
        
        public static final int main_menu_searchNumber = 0x7f07006c;
        
        public static final int main_menu_consign_address = 0x7f07006e;
        
        public static final int order_layout_main = 0x7f07006f;
        
        public static final int order_layout_title = 0x7f070070;
        
        public static final int order_menu_goback = 0x7f070071;
        
        public static final int order_label_title = 0x7f070072;
        
        public static final int order_menu_operate = 0x7f070073;
        
        public static final int order_row_car = 0x7f070079;
        
        public static final int order_text_car = 0x7f07007b;
        
        public static final int order_layout_car = 0x7f07007a;
        
        public static final int order_button_car = 0x7f07007c;
        
        public static final int order_button_applicant = 0x7f07007f;
        
        public static final int order_row_applicant = 0x7f07007d;
        
        public static final int order_text_applicant = 0x7f07007e;
        
        public static final int order_row_endTime = 0x7f070080;
        
        public static final int order_text_endTime = 0x7f070081;
        
        public static final int order_text_endAddr = 0x7f070082;
        
        public static final int order_row_receiver = 0x7f070083;
        
        public static final int order_text_receiver = 0x7f070084;
        
        public static final int order_text_descreption = 0x7f070085;
        
        public static final int order_image_photo = 0x7f070086;
        
        public static final int order_image_status = 0x7f070087;
        
        public static final int order_text_orderID = 0x7f070074;
        
        public static final int order_text_createTime = 0x7f070075;
        
        public static final int order_text_cargoType = 0x7f070076;
        
        public static final int order_text_startTime = 0x7f070077;
        
        public static final int order_text_startAddr = 0x7f070078;
        
        public static final int order_list_layout_filter = 0x7f070090;
        
        public static final int order_list_text_filter1 = 0x7f070091;
        
        public static final int order_list_text_filter2 = 0x7f070092;
        
        public static final int order_list_text_filter3 = 0x7f070093;
        
        public static final int order_list_text_filter4 = 0x7f070094;
        
        public static final int order_list_text_filter5 = 0x7f070095;
        
        public static final int order_list_edit_filter = 0x7f07008e;
        
        public static final int order_list_image_filter = 0x7f07008f;
        
        public static final int order_list_wrapper_title = 0x7f070088;
        
        public static final int order_list_image_back = 0x7f070089;
        
        public static final int order_list_label_title = 0x7f07008a;
        
        public static final int order_list_label_refresh_ = 0x7f07008b;
        
        public static final int order_list_image_create = 0x7f07008c;
        
        public static final int order_list_wrapper_filter = 0x7f07008d;
        
        public static final int fragment_order_list_content = 0x7f070129;
        
        public static final int order_list_wrapper_list = 0x7f070096;
        
        public static final int order_list_text_load = 0x7f070097;
        
        public static final int vehicle_list_layout_main = 0x7f0700e3;
        
        public static final int vehicle_list_layout_title = 0x7f0700e4;
        
        public static final int vehicle_list_image_goback = 0x7f0700e5;
        
        public static final int vehicle_list_label_title = 0x7f0700e6;
        
        public static final int vehicle_list_layout_route = 0x7f0700e7;
        
        public static final int vehicle_list_edit_filter = 0x7f0700e8;
        
        public static final int vehicle_list_image_filter = 0x7f0700e9;
        
        public static final int vehicle_list_layout_filter = 0x7f0700ea;
        
        public static final int vehicle_list_text_type = 0x7f0700eb;
        
        public static final int vehicle_list_text_length = 0x7f0700ec;
        
        public static final int vehicle_list_text_tonnage = 0x7f0700ed;
        
        public static final int vehicle_list_list_wrapper = 0x7f0700ee;
        
        public static final int welcome_bar_progress = 0x7f0700ef;
        
        public static final int dialog_consignor_register_portrait_source_gallery = 0x7f0700f0;
        
        public static final int dialog_consignor_register_portrait_source_camera = 0x7f0700f1;
        
        public static final int consign_step_1_layout_sendDate = 0x7f0700f2;
        
        public static final int consign_step_1_label_sendDate = 0x7f0700f3;
        
        public static final int consign_step_1_edit_sendDate = 0x7f0700f4;
        
        public static final int consign_step_1_layout_origin = 0x7f0700f5;
        
        public static final int consign_step_1_label_origin = 0x7f0700f6;
        
        public static final int consign_step_1_edit_origin = 0x7f0700f7;
        
        public static final int consign_step_1_layout_destination = 0x7f0700f8;
        
        public static final int consign_step_1_label_destination = 0x7f0700f9;
        
        public static final int consign_step_1_edit_destination = 0x7f0700fa;
        
        public static final int consign_step_1_button_next = 0x7f0700fb;
        
        public static final int consign_step_2_tableRow_cargoType = 0x7f0700fc;
        
        public static final int consign_step_2_label_cargoType = 0x7f0700fd;
        
        public static final int consign_step_2_edit_cargoType = 0x7f0700fe;
        
        public static final int consign_step_2_tableRow_dimensions_weight = 0x7f0700ff;
        
        public static final int consign_step_2_label_dimensions_weight = 0x7f070100;
        
        public static final int consign_step_2_edit_dimensions_weight = 0x7f070101;
        
        public static final int consign_step_2_tableRow_description = 0x7f070102;
        
        public static final int consign_step_2_label_description = 0x7f070103;
        
        public static final int consign_step_2_edit_description = 0x7f070104;
        
        public static final int consign_step_2_tableRow_receiver = 0x7f070105;
        
        public static final int consign_step_2_label_receiver = 0x7f070106;
        
        public static final int consign_step_2_edit_receiver = 0x7f070107;
        
        public static final int consign_step_2_tableRow_remark = 0x7f070108;
        
        public static final int consign_step_2_label_remark = 0x7f070109;
        
        public static final int consign_step_2_edit_remark = 0x7f07010a;
        
        public static final int consign_step_2_button_next = 0x7f07010b;
        
        public static final int consign_step_3_layout_form = 0x7f07010c;
        
        public static final int consign_step_3_tableRow_sendDate = 0x7f07010d;
        
        public static final int consign_step_3_label_sendDate = 0x7f07010e;
        
        public static final int consign_step_3_text_sendDate = 0x7f07010f;
        
        public static final int consign_step_3_tableRow_origin = 0x7f070110;
        
        public static final int consign_step_3_label_origin = 0x7f070111;
        
        public static final int consign_step_3_text_origin = 0x7f070112;
        
        public static final int consign_step_3_tableRow_destination = 0x7f070113;
        
        public static final int consign_step_3_label_destination = 0x7f070114;
        
        public static final int consign_step_3_text_destination = 0x7f070115;
        
        public static final int consign_step_3_tableRow_cargoType = 0x7f070116;
        
        public static final int consign_step_3_label_cargoType = 0x7f070117;
        
        public static final int consign_step_3_text_cargoType = 0x7f070118;
        
        public static final int consign_step_3_tableRow_dimensions_weight = 0x7f070119;
        
        public static final int consign_step_3_label_dimensions_weight = 0x7f07011a;
        
        public static final int consign_step_3_text_dimensions_weight = 0x7f07011b;
        
        public static final int consign_step_3_tableRow_description = 0x7f07011c;
        
        public static final int consign_step_3_label_description = 0x7f07011d;
        
        public static final int consign_step_3_text_description = 0x7f07011e;
        
        public static final int consign_step_3_tableRow_receiver = 0x7f07011f;
        
        public static final int consign_step_3_label_receiver = 0x7f070120;
        
        public static final int consign_step_3_text_receiver = 0x7f070121;
        
        public static final int consign_step_3_tableRow_remark = 0x7f070122;
        
        public static final int consign_step_3_lable_remark = 0x7f070123;
        
        public static final int consign_step_3_text_remark = 0x7f070124;
        
        public static final int consign_step_3_layout_photo = 0x7f070125;
        
        public static final int consign_step_3_button_next = 0x7f070126;
        
        public static final int register_layout_main = 0x7f070098;
        
        public static final int register_layout_title = 0x7f070099;
        
        public static final int register_image_back = 0x7f07009a;
        
        public static final int register_label_title = 0x7f07009b;
        
        public static final int register_image_map = 0x7f07009c;
        
        public static final int register_edit_userID = 0x7f07009d;
        
        public static final int register_edit_code = 0x7f07009f;
        
        public static final int register_button_code = 0x7f07009e;
        
        public static final int register_edit_password_1 = 0x7f0700a0;
        
        public static final int register_edit_password_2 = 0x7f0700a1;
        
        public static final int register_button_submit = 0x7f0700a2;
        
        public static final int reset_password_layout_main = 0x7f0700a3;
        
        public static final int reset_password_layout_title = 0x7f0700a4;
        
        public static final int reset_password_image_back = 0x7f0700a5;
        
        public static final int reset_password_label_title = 0x7f0700a6;
        
        public static final int reset_password_image_map = 0x7f0700a7;
        
        public static final int reset_password_edit_userID = 0x7f0700a8;
        
        public static final int reset_password_edit_code = 0x7f0700aa;
        
        public static final int reset_password_button_code = 0x7f0700a9;
        
        public static final int reset_password_edit_password_1 = 0x7f0700ab;
        
        public static final int reset_password_edit_password_2 = 0x7f0700ac;
        
        public static final int reset_password_button_submit = 0x7f0700ad;
        
        public static final int track_layout_title = 0x7f0700ae;
        
        public static final int track_image_goback = 0x7f0700af;
        
        public static final int track_layout_map = 0x7f0700b1;
        
        public static final int track_text_title = 0x7f0700b0;
        
        public static final int track_layout_position = 0x7f0700b2;
        
        public static final int track_image_position = 0x7f0700b3;
        
        public static final int track_bar_progress = 0x7f0700b4;
        
        public static final int track_layout_address = 0x7f0700b5;
        
        public static final int track_text_address = 0x7f0700b6;
        
        public static final int track_image_vehicle = 0x7f0700b7;
        
        public static final int update_infomation_layout_main = 0x7f0700b8;
        
        public static final int update_infomation_layout_title = 0x7f0700b9;
        
        public static final int update_infomation_image_goback = 0x7f0700ba;
        
        public static final int update_infomation_image_submit = 0x7f0700bb;
        
        public static final int update_infomation_edit_name = 0x7f0700bc;
        
        public static final int update_infomation_layout_address = 0x7f0700bd;
        
        public static final int update_infomation_edit_address = 0x7f0700be;
        
        public static final int update_infomation_edit_fax = 0x7f0700bf;
        
        public static final int update_infomation_edit_mail = 0x7f0700c0;
        
        public static final int update_infomation_layout_portrait = 0x7f0700c1;
        
        public static final int update_infomation_image_portrait = 0x7f0700c2;
        
        public static final int vehicle_layout_main = 0x7f0700c3;
        
        public static final int vehicle_layout_title = 0x7f0700c4;
        
        public static final int vehicle_image_goback = 0x7f0700c5;
        
        public static final int vehicle_layout_content = 0x7f0700c6;
        
        public static final int vehicle_layout_carID = 0x7f0700c7;
        
        public static final int vehicle_text_carID = 0x7f0700c8;
        
        public static final int vehicle_layout_carType = 0x7f0700c9;
        
        public static final int vehicle_text_type = 0x7f0700ca;
        
        public static final int vehicle_layout_address = 0x7f0700cb;
        
        public static final int vehicle_label_address = 0x7f0700cc;
        
        public static final int vehicle_text_address = 0x7f0700cd;
        
        public static final int vehicle_layout_route = 0x7f0700ce;
        
        public static final int vehicle_label_route = 0x7f0700cf;
        
        public static final int vehicle_text_route = 0x7f0700d0;
        
        public static final int vehicle_layout_medal = 0x7f0700d1;
        
        public static final int vehicle_label_medal = 0x7f0700d2;
        
        public static final int vehicle_image_medal_1 = 0x7f0700d3;
        
        public static final int vehicle_image_medal_2 = 0x7f0700d4;
        
        public static final int vehicle_image_medal_3 = 0x7f0700d5;
        
        public static final int vehicle_image_medal_4 = 0x7f0700d6;
        
        public static final int vehicle_image_medal_5 = 0x7f0700d7;
        
        public static final int vehicle_layout_contact = 0x7f0700d8;
        
        public static final int vehicle_label_contact = 0x7f0700d9;
        
        public static final int vehicle_text_contact = 0x7f0700da;
        
        public static final int vehicle_layout_call = 0x7f0700db;
        
        public static final int vehicle_image_call = 0x7f0700dc;
        
        public static final int vehicle_text_call = 0x7f0700dd;
        
        public static final int horizontalScrollView1 = 0x7f0700de;
        
        public static final int vehicle_image_photo_1 = 0x7f0700df;
        
        public static final int vehicle_image_photo_2 = 0x7f0700e0;
        
        public static final int vehicle_image_photo_3 = 0x7f0700e1;
        
        public static final int vehicle_image_photo_4 = 0x7f0700e2;
        
        public static final int register_layout_carID = 0x7f07012a;
        
        public static final int register_label_carID = 0x7f07012b;
        
        public static final int register_edit_carID = 0x7f07012c;
        
        public static final int register_layout_password = 0x7f07012d;
        
        public static final int register_label_password = 0x7f07012e;
        
        public static final int register_edit_password = 0x7f07012f;
        
        public static final int register_layout_confirmPassword = 0x7f070130;
        
        public static final int register_label_confirmPassword = 0x7f070131;
        
        public static final int register_edit_confirmPassword = 0x7f070132;
        
        public static final int register_layout_tonnage = 0x7f070134;
        
        public static final int register_button_next = 0x7f070133;
        
        public static final int register_layout_driver = 0x7f070135;
        
        public static final int register_label_username = 0x7f070136;
        
        public static final int register_edit_driver = 0x7f070137;
        
        public static final int register_layout_telephone = 0x7f070138;
        
        public static final int register_label_telephone = 0x7f070139;
        
        public static final int register_edit_telephone = 0x7f07013a;
        
        public static final int register_layout_type = 0x7f07013b;
        
        public static final int register_label_type = 0x7f07013c;
        
        public static final int register_edit_type = 0x7f07013d;
        
        public static final int register_label_tonnage = 0x7f07013e;
        
        public static final int register_edit_tonnage = 0x7f07013f;
        
        public static final int register_button_register = 0x7f070140;
        
        public static final int fl_inner = 0x7f0701d1;
        
        public static final int pull_to_refresh_image = 0x7f0701d2;
        
        public static final int pull_to_refresh_progress = 0x7f0701d3;
        
        public static final int pull_to_refresh_text = 0x7f0701d4;
        
        public static final int pull_to_refresh_sub_text = 0x7f0701d5;
        
        public static final int account_layout_main = 0x7f07000c;
        
        public static final int account_layout_title = 0x7f07000d;
        
        public static final int account_label_title = 0x7f07000e;
        
        public static final int account_image_map = 0x7f07000f;
        
        public static final int account_layout_account = 0x7f070010;
        
        public static final int account_image_portrait = 0x7f070011;
        
        public static final int account_text_account = 0x7f070012;
        
        public static final int account_layout_point = 0x7f070013;
        
        public static final int account_text_point = 0x7f070014;
        
        public static final int account_label_version = 0x7f070015;
        
        public static final int account_label_searchCar = 0x7f070016;
        
        public static final int account_label_consign = 0x7f070017;
        
        public static final int account_label_orderlist = 0x7f070018;
        
        public static final int account_label_setting = 0x7f070019;
        
        public static final int account_label_call = 0x7f07001a;
        
        public static final int account_label_logout = 0x7f07001b;
        
        public static final int account_label_goback = 0x7f07001c;
        
        public static final int account_web_advertisement = 0x7f07001d;
        
        public static final int accountSetting_layout_title = 0x7f07001e;
        
        public static final int account_setting_menu_back = 0x7f07001f;
        
        public static final int account_setting_label_title = 0x7f070020;
        
        public static final int account_setting_button_updata_infomation = 0x7f070021;
        
        public static final int account_setting_button_logout = 0x7f070022;
        
        public static final int apk_download_layout_title = 0x7f070023;
        
        public static final int apk_download_text_title = 0x7f070024;
        
        public static final int apk_download_bar_progress = 0x7f070025;
        
        public static final int apk_download_text_progress = 0x7f070026;
        
        public static final int apk_download_text_description = 0x7f070028;
        
        public static final int apk_download_label_description = 0x7f070027;
        
        public static final int apk_download_web = 0x7f070029;
        
        public static final int applicant_list_layout_main = 0x7f07002a;
        
        public static final int applicant_list_wrapper_title = 0x7f07002b;
        
        public static final int applicant_list_image_goback = 0x7f07002c;
        
        public static final int applicant_list_label_title = 0x7f07002d;
        
        public static final int applicant_list_layout_sort = 0x7f07002e;
        
        public static final int applicant_list_text_sort_price = 0x7f07002f;
        
        public static final int applicant_list_text_sort_day = 0x7f070030;
        
        public static final int applicant_list_text_sort_gps = 0x7f070031;
        
        public static final int applicant_list_wrapper_list = 0x7f070033;
        
        public static final int applicant_list_text_load = 0x7f070032;
        
        public static final int item_applicant_layout_photo = 0x7f070141;
        
        public static final int item_applicant_layout_content = 0x7f070142;
        
        public static final int item_applicant_image_photo = 0x7f070143;
        
        public static final int item_applicant_image_gps = 0x7f070144;
        
        public static final int item_applicant_text_apply = 0x7f070145;
        
        public static final int item_applicant_label_carID = 0x7f070146;
        
        public static final int item_applicant_text_carID = 0x7f070147;
        
        public static final int item_applicant_text_device = 0x7f070148;
        
        public static final int item_applicant_text_price = 0x7f070149;
        
        public static final int item_applicant_text_day = 0x7f07014a;
        
        public static final int item_applicant_text_descroption = 0x7f07014b;
        
        public static final int item_applicant_image_medal_1 = 0x7f07014c;
        
        public static final int item_applicant_image_medal_2 = 0x7f07014d;
        
        public static final int item_applicant_image_medal_3 = 0x7f07014e;
        
        public static final int item_applicant_image_medal_4 = 0x7f07014f;
        
        public static final int item_applicant_image_medal_5 = 0x7f070150;
        
        public static final int item_applicant_text_goto = 0x7f070151;
        
        public static final int item_order_wrapper_photo = 0x7f070152;
        
        public static final int item_order_image_photo = 0x7f070153;
        
        public static final int item_order_image_status = 0x7f070154;
        
        public static final int item_order_image_gps = 0x7f070155;
        
        public static final int item_order_wrapper_content = 0x7f070157;
        
        public static final int item_order_text_applicant = 0x7f070156;
        
        public static final int item_order_wrapper_orderID = 0x7f070158;
        
        public static final int item_order_label_orderID = 0x7f070159;
        
        public static final int item_order_text_orderID = 0x7f07015a;
        
        public static final int item_order_wrapper_route = 0x7f07015d;
        
        public static final int item_order_label_route = 0x7f07015e;
        
        public static final int item_order_text_route = 0x7f07015f;
        
        public static final int item_order_wrapper_descreption = 0x7f070160;
        
        public static final int item_order_label_descreption = 0x7f070161;
        
        public static final int item_order_text_descreption = 0x7f070162;
        
        public static final int item_order_wrapper_receiver = 0x7f070163;
        
        public static final int item_order_label_receiver = 0x7f070164;
        
        public static final int item_order_text_receiver = 0x7f070165;
        
        public static final int item_order_wrapper_time = 0x7f070166;
        
        public static final int item_order_label_time = 0x7f070167;
        
        public static final int item_order_text_time = 0x7f070168;
        
        public static final int item_order_label_cargo = 0x7f07015b;
        
        public static final int item_order_text_cargo = 0x7f07015c;
        
        public static final int item_vehicle_layout_main = 0x7f070169;
        
        public static final int item_vehicle_layout_photo = 0x7f07016a;
        
        public static final int item_vehicle_image_photo = 0x7f07016b;
        
        public static final int item_vehicle_text_distance = 0x7f07016c;
        
        public static final int item_vehicle_layout_content = 0x7f07016d;
        
        public static final int item_vehicle_text_car = 0x7f07016e;
        
        public static final int item_vehicle_text_type = 0x7f07016f;
        
        public static final int item_vehicle_text_route = 0x7f070170;
        
        public static final int item_vehicle_text_driver = 0x7f070171;
        
        public static final int item_vehicle_image_medal_1 = 0x7f070172;
        
        public static final int item_vehicle_image_medal_2 = 0x7f070173;
        
        public static final int item_vehicle_image_medal_3 = 0x7f070174;
        
        public static final int item_vehicle_image_medal_4 = 0x7f070175;
        
        public static final int item_vehicle_image_medal_5 = 0x7f070176;
        
        public static final int item_vehicle_layout_call = 0x7f070177;
        
        public static final int item_vehicle_list_filter_layout_main = 0x7f070178;
        
        public static final int item_vehicle_list_filter_text_type = 0x7f070179;
        
        public static final int item_vehicle_list_filter_text_length = 0x7f07017a;
        
        public static final int item_vehicle_list_filter_text_tonnage = 0x7f07017b;
        
        public static final int map_infoWindow_layout_carID = 0x7f07017d;
        
        public static final int map_infoWindow_image_photo = 0x7f07017c;
        
        public static final int map_infoWindow_label_carID = 0x7f07017e;
        
        public static final int map_infoWindow_text_carID = 0x7f07017f;
        
        public static final int map_infoWindow_text_gps = 0x7f070180;
        
        public static final int map_infoWindow_layout_type = 0x7f070181;
        
        public static final int map_infoWindow_label_type = 0x7f070182;
        
        public static final int map_infoWindow_text_type = 0x7f070183;
        
        public static final int map_infoWindow_layout_route = 0x7f070184;
        
        public static final int map_infoWindow_label_route = 0x7f070185;
        
        public static final int map_infoWindow_text_route = 0x7f070186;
        
        public static final int popup_call_text_cancel = 0x7f070189;
        
        public static final int popup_call_view_divider = 0x7f070188;
        
        public static final int popup_call_text_telephone = 0x7f070187;
        
        public static final int popup_call_view_reference = 0x7f07018a;
        
        public static final int popup_call_text_confirm = 0x7f07018b;
        
        public static final int popup_confirm_text_title = 0x7f07018c;
        
        public static final int popup_confirm_text_message = 0x7f07018d;
        
        public static final int popup_confirm_view_divider = 0x7f07018e;
        
        public static final int popup_confirm_text_cancel = 0x7f07018f;
        
        public static final int popup_confirm_view_reference = 0x7f070190;
        
        public static final int popup_confirm_text_confirm = 0x7f070191;
        
        public static final int popup_consignor_register_portrait_source_main = 0x7f070193;
        
        public static final int popup_district_top_wrapper = 0x7f070194;
        
        public static final int popup_district_label_title = 0x7f070195;
        
        public static final int popup_district_image_icon = 0x7f070196;
        
        public static final int popup_district_image_delete = 0x7f070197;
        
        public static final int popup_district_content_wrapper = 0x7f070198;
        
        public static final int popup_district_text_address = 0x7f070199;
        
        public static final int popup_district_list_district = 0x7f07019a;
        
        public static final int popup_district_option_wrapper = 0x7f07019b;
        
        public static final int popup_district_option_left = 0x7f07019c;
        
        public static final int popup_district_option_right = 0x7f07019d;
        
        public static final int popup_edit_top_wrapper = 0x7f07019e;
        
        public static final int popup_edit_title = 0x7f07019f;
        
        public static final int popup_edit_icon = 0x7f0701a0;
        
        public static final int popup_edit_content_wrapper = 0x7f0701a1;
        
        public static final int popup_edit_content = 0x7f0701a2;
        
        public static final int popup_edit_limiter = 0x7f0701a3;
        
        public static final int popup_edit_option_wrapper = 0x7f0701a4;
        
        public static final int popup_edit_option_left = 0x7f0701a5;
        
        public static final int popup_edit_option_right = 0x7f0701a6;
        
        public static final int popup_image_source_text_zoom = 0x7f0701a7;
        
        public static final int popup_image_source_text_camera = 0x7f0701a8;
        
        public static final int popup_image_source_text_gallery = 0x7f0701a9;
        
        public static final int popup_image_source_text_cancle = 0x7f0701aa;
        
        public static final int popup_image_zoom_layout_wrapper = 0x7f0701ab;
        
        public static final int popup_image_zoom_image_content = 0x7f0701ac;
        
        public static final int popup_image_zoom_image_close = 0x7f0701ad;
        
        public static final int popup_logout_text_warn = 0x7f0701ae;
        
        public static final int popup_logout_text_message = 0x7f0701af;
        
        public static final int popup_logout_view_divider = 0x7f0701b0;
        
        public static final int popup_logout_text_cancel = 0x7f0701b1;
        
        public static final int popup_logout_view_reference = 0x7f0701b2;
        
        public static final int popup_logout_text_confirm = 0x7f0701b3;
        
        public static final int popup_main_search_number_100 = 0x7f0701b4;
        
        public static final int popup_main_search_number_200 = 0x7f0701b5;
        
        public static final int popup_main_search_number_300 = 0x7f0701b6;
        
        public static final int popup_main_search_number_400 = 0x7f0701b7;
        
        public static final int popup_main_search_number_500 = 0x7f0701b8;
        
        public static final int popup_message_text_titile = 0x7f0701b9;
        
        public static final int popup_message_text_message = 0x7f0701ba;
        
        public static final int popup_message_view_divider = 0x7f0701bb;
        
        public static final int popup_message_text_confirm = 0x7f0701bc;
        
        public static final int popup_order_complete_text_message = 0x7f0701bd;
        
        public static final int popup_order_complete_text_option_well = 0x7f0701be;
        
        public static final int popup_order_complete_text_option_general = 0x7f0701bf;
        
        public static final int popup_order_complete_text_option_poor = 0x7f0701c0;
        
        public static final int popup_order_complete_text_option_negative = 0x7f0701c1;
        
        public static final int popup_photo_source_title = 0x7f0701c2;
        
        public static final int popup_photo_source_option_wrapper = 0x7f0701c3;
        
        public static final int popup_photo_source_option_left = 0x7f0701c4;
        
        public static final int popup_photo_source_option_right = 0x7f0701c5;
        
        public static final int popup_point_text_title = 0x7f0701c6;
        
        public static final int popup_point_text_description = 0x7f0701c7;
        
        public static final int popup_point_text_own = 0x7f0701c8;
        
        public static final int popup_point_text_divider = 0x7f0701c9;
        
        public static final int popup_point_text_operate = 0x7f0701ca;
        
        public static final int popup_progress_layout_main = 0x7f0701cb;
        
        public static final int popup_progress_layout_message = 0x7f0701cc;
        
        public static final int popup_progress_text_message_top = 0x7f0701cd;
        
        public static final int popup_progress_bar_progress = 0x7f0701ce;
        
        public static final int popup_progress_text_message_bottom = 0x7f0701cf;
        
        public static final int popup_vehicle_list_layout_list = 0x7f0701d0;
        
        public static final int datePicker1 = 0x7f070192;
    }
    public static final class layout {
        
        public static final int activity_consign = 0x7f030004;
        
        public static final int activity_home = 0x7f030005;
        
        public static final int activity_login = 0x7f030006;
        
        public static final int activity_login_ = 0x7f030007;
        
        public static final int activity_login_type = 0x7f030008;
        
        public static final int activity_main = 0x7f030009;
        
        public static final int activity_order = 0x7f03000a;
        
        public static final int activity_order_list = 0x7f03000b;
        
        public static final int activity_register = 0x7f03000c;
        
        public static final int activity_register_ = 0x7f03000d;
        
        public static final int activity_reset_password = 0x7f03000e;
        
        public static final int activity_track = 0x7f03000f;
        
        public static final int activity_update_infomation = 0x7f030010;
        
        public static final int activity_vehicle = 0x7f030011;
        
        public static final int activity_vehicle_list = 0x7f030012;
        
        public static final int activity_welcome = 0x7f030013;
        
        public static final int dialog_consignor_register_portrait_source = 0x7f030014;
        
        public static final int fragment_consign_step_1 = 0x7f030015;
        
        public static final int fragment_consign_step_2 = 0x7f030016;
        
        public static final int fragment_consign_step_3 = 0x7f030017;
        
        public static final int fragment_order_list = 0x7f030018;
        
        public static final int fragment_register_vehicle = 0x7f030019;
        
        public static final int fragment_register_vehicle_infomation = 0x7f03001a;
        
        public static final int pull_to_refresh_header_horizontal = 0x7f030030;
        
        public static final int pull_to_refresh_header_vertical = 0x7f030031;
        
        public static final int activity_account = 0x7f030000;
        
        public static final int activity_account_setting = 0x7f030001;
        
        public static final int activity_apk_download = 0x7f030002;
        
        public static final int activity_applicant_list = 0x7f030003;
        
        public static final int item_applicant = 0x7f03001b;
        
        public static final int item_order = 0x7f03001c;
        
        public static final int item_vehicle = 0x7f03001d;
        
        public static final int item_vehicle_list_filter = 0x7f03001e;
        
        public static final int map_info_window = 0x7f03001f;
        
        public static final int popup_call = 0x7f030020;
        
        public static final int popup_confirm = 0x7f030021;
        
        public static final int popup_consign_send_date = 0x7f030022;
        
        public static final int popup_consignor_register_portrait_source = 0x7f030023;
        
        public static final int popup_district = 0x7f030024;
        
        public static final int popup_edit = 0x7f030025;
        
        public static final int popup_image_source = 0x7f030026;
        
        public static final int popup_image_zoom = 0x7f030027;
        
        public static final int popup_logout = 0x7f030028;
        
        public static final int popup_main_search_number = 0x7f030029;
        
        public static final int popup_message = 0x7f03002a;
        
        public static final int popup_order_complete = 0x7f03002b;
        
        public static final int popup_photo_source = 0x7f03002c;
        
        public static final int popup_point = 0x7f03002d;
        
        public static final int popup_progress = 0x7f03002e;
        
        public static final int popup_vehicle_list_filter = 0x7f03002f;
    }
    public static final class raw {
        
        public static final int pull_event = 0x7f050000;
        
        public static final int refreshing_sound = 0x7f050001;
        
        public static final int reset_sound = 0x7f050002;
    }
    public static final class string {
        
        public static final int hello_world = 0x7f08005b;
        
        public static final int app_name = 0x7f080006;
        
        public static final int pull_to_refresh_pull_label = 0x7f080000;
        
        public static final int pull_to_refresh_release_label = 0x7f080001;
        
        public static final int pull_to_refresh_refreshing_label = 0x7f080002;
        
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f080003;
        
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f080005;
        
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f080004;
        
        public static final int welcome_activity_title = 0x7f080007;
        
        public static final int welcome_image_description = 0x7f080008;
        
        public static final int home_activity_title = 0x7f080009;
        
        public static final int home_image_description = 0x7f08000a;
        
        public static final int login_activity_title = 0x7f08000b;
        
        public static final int login_label_consignor = 0x7f08000c;
        
        public static final int login_label_vehicle = 0x7f08000d;
        
        public static final int login_label_userID = 0x7f08000e;
        
        public static final int login_label_password = 0x7f08000f;
        
        public static final int login_tips_reset_password = 0x7f080010;
        
        public static final int login_tips_register_user = 0x7f080011;
        
        public static final int login_button_login = 0x7f080012;
        
        public static final int login_warn_userID_do_not_empty = 0x7f080013;
        
        public static final int login_warn_password_do_not_empty = 0x7f080014;
        
        public static final int register_activity_title = 0x7f080015;
        
        public static final int register_label_carID = 0x7f080016;
        
        public static final int register_label_driver = 0x7f080017;
        
        public static final int register_label_telephone = 0x7f080018;
        
        public static final int register_label_type = 0x7f080019;
        
        public static final int register_label_tonnage = 0x7f08001a;
        
        public static final int register_label_password = 0x7f08001b;
        
        public static final int register_label_confirmpassword = 0x7f08001c;
        
        public static final int register_button_next = 0x7f08001d;
        
        public static final int register_button_register = 0x7f08001e;
        
        public static final int account_activity_title = 0x7f08001f;
        
        public static final int account_button_goback = 0x7f080020;
        
        public static final int account_tips_login = 0x7f080021;
        
        public static final int account_setting_activity_title = 0x7f080022;
        
        public static final int account_setting_button_reset_password = 0x7f080023;
        
        public static final int account_setting_button_updata_infomation = 0x7f080024;
        
        public static final int account_setting_button_logout = 0x7f080025;
        
        public static final int account_setting_button_exit = 0x7f080026;
        
        public static final int main_activity_title = 0x7f080027;
        
        public static final int main_menu_consign = 0x7f080028;
        
        public static final int main_menu_query = 0x7f080029;
        
        public static final int main_image_description = 0x7f08002a;
        
        public static final int map_infoWindow_label_carID = 0x7f08002b;
        
        public static final int map_infoWindow_label_carType = 0x7f08002c;
        
        public static final int map_infoWindow_label_address = 0x7f08002d;
        
        public static final int map_infoWindow_label_distance = 0x7f08002e;
        
        public static final int vehicle_list_activity_title = 0x7f08002f;
        
        public static final int vehicle_list_label_carType = 0x7f080030;
        
        public static final int vehicle_list_label_address = 0x7f080031;
        
        public static final int vehicle_list_label_distance = 0x7f080032;
        
        public static final int vehicle_activity_title = 0x7f080033;
        
        public static final int consign_activity_title = 0x7f080034;
        
        public static final int consign_label_sendDate = 0x7f080035;
        
        public static final int consign_label_origin = 0x7f080036;
        
        public static final int consign_label_destination = 0x7f080037;
        
        public static final int consign_label_cargoType = 0x7f080038;
        
        public static final int consign_label_dimensions_weight = 0x7f080039;
        
        public static final int consign_label_receiver = 0x7f08003a;
        
        public static final int consign_label_description = 0x7f08003b;
        
        public static final int consign_label_summary = 0x7f08003c;
        
        public static final int consign_label_remark = 0x7f08003d;
        
        public static final int consign_label_photo = 0x7f08003e;
        
        public static final int consign_guide_addPhoto = 0x7f08003f;
        
        public static final int consign_button_next = 0x7f080040;
        
        public static final int consign_button_submit = 0x7f080041;
        
        public static final int consign_image_description = 0x7f080042;
        
        public static final int consignor_register_activity_title = 0x7f080044;
        
        public static final int consignor_register_label_userID = 0x7f080045;
        
        public static final int consignor_register_label_password = 0x7f080046;
        
        public static final int consignor_register_label_password_confirm = 0x7f080047;
        
        public static final int consignor_register_label_name = 0x7f080048;
        
        public static final int consignor_register_label_portrait = 0x7f080049;
        
        public static final int consignor_register_label_portrait_description = 0x7f08004a;
        
        public static final int consignor_register_label_telephone = 0x7f08004b;
        
        public static final int consignor_register_label_address = 0x7f08004c;
        
        public static final int consignor_register_label_mail = 0x7f08004d;
        
        public static final int consignor_register_label_fax = 0x7f08004e;
        
        public static final int consignor_register_button_submit = 0x7f08004f;
        
        public static final int query_activity_title = 0x7f080043;
        
        public static final int warn_register_carID_do_not_empty = 0x7f080050;
        
        public static final int warn_register_password_do_not_empty = 0x7f080051;
        
        public static final int warn_register_confirm_password_do_not_empty = 0x7f080052;
        
        public static final int warn_register_password_different = 0x7f080053;
        
        public static final int warn_register_driver_do_not_empty = 0x7f080054;
        
        public static final int warn_register_telephone_do_not_empty = 0x7f080055;
        
        public static final int warn_register_type_do_not_empty = 0x7f080056;
        
        public static final int warn_register_tonnage_do_not_empty = 0x7f080057;
        
        public static final int warn_please_ckeck_network_status = 0x7f080059;
        
        public static final int warn_system_fault = 0x7f080058;
        
        public static final int warn_network_error = 0x7f08005a;
    }
    public static final class style {
        
        public static final int AppBaseTheme = 0x7f0a0000;
        
        public static final int AppTheme = 0x7f0a0001;
    }
    public static final class styleable {
        
        public static final int[] PullToRefresh = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012
        };
        
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        
        public static final int PullToRefresh_ptrDrawable = 6;
        
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        
        public static final int PullToRefresh_ptrDrawableStart = 7;
        
        public static final int PullToRefresh_ptrDrawableTop = 17;
        
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        
        public static final int PullToRefresh_ptrMode = 4;
        
        public static final int PullToRefresh_ptrOverScroll = 9;
        
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        
        public static final int PullToRefresh_ptrShowIndicator = 5;
        
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    }
}
