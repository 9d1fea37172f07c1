package com.zalrelin.guide.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrelin.guide.GuideRes;
import com.galrifen.social.AppResources.DrawableRes;
import com.zalrelin.guide.view.wheel.a.CountryAdapter;

import java.util.Arrays;
import java.util.Locale;

/**
 * Lets the user pick the country whose consent rules apply, from a list of all countries.
 */
public class CountryDialog {

    public static Country[] countries = {
            new Country("AC", DrawableRes.flag_ac), new Country("AD", DrawableRes.flag_ad),
            new Country("AE", DrawableRes.flag_ae), new Country("AF", DrawableRes.flag_af),
            new Country("AG", DrawableRes.flag_ag), new Country("AI", DrawableRes.flag_ai),
            new Country("AL", DrawableRes.flag_al), new Country("AM", DrawableRes.flag_am),
            new Country("AN", DrawableRes.flag_an), new Country("AO", DrawableRes.flag_ao),
            new Country("AQ", DrawableRes.flag_aq), new Country("AR", DrawableRes.flag_ar),
            new Country("AS", DrawableRes.flag_as), new Country("AT", DrawableRes.flag_at),
            new Country("AU", DrawableRes.flag_au), new Country("AW", DrawableRes.flag_aw),
            new Country("AX", DrawableRes.flag_ax), new Country("AZ", DrawableRes.flag_az),
            new Country("BA", DrawableRes.flag_ba), new Country("BB", DrawableRes.flag_bb),
            new Country("BD", DrawableRes.flag_bd), new Country("BE", DrawableRes.flag_be),
            new Country("BF", DrawableRes.flag_bf), new Country("BG", DrawableRes.flag_bg),
            new Country("BH", DrawableRes.flag_bh), new Country("BI", DrawableRes.flag_bi),
            new Country("BJ", DrawableRes.flag_bj), new Country("BL", DrawableRes.flag_bl),
            new Country("BM", DrawableRes.flag_bm), new Country("BN", DrawableRes.flag_bn),
            new Country("BO", DrawableRes.flag_bo), new Country("BQ", DrawableRes.flag_bq),
            new Country("BR", DrawableRes.flag_br), new Country("BS", DrawableRes.flag_bs),
            new Country("BT", DrawableRes.flag_bt), new Country("BV", DrawableRes.flag_bv),
            new Country("BW", DrawableRes.flag_bw), new Country("BY", DrawableRes.flag_by),
            new Country("BZ", DrawableRes.flag_bz), new Country("CA", DrawableRes.flag_ca),
            new Country("CC", DrawableRes.flag_cc), new Country("CD", DrawableRes.flag_cd),
            new Country("CF", DrawableRes.flag_cf), new Country("CG", DrawableRes.flag_cg),
            new Country("CH", DrawableRes.flag_ch), new Country("CI", DrawableRes.flag_ci),
            new Country("CK", DrawableRes.flag_ck), new Country("CL", DrawableRes.flag_cl),
            new Country("CM", DrawableRes.flag_cm), new Country("CN", DrawableRes.flag_cn),
            new Country("CO", DrawableRes.flag_co), new Country("CR", DrawableRes.flag_cr),
            new Country("CU", DrawableRes.flag_cu), new Country("CV", DrawableRes.flag_cv),
            new Country("CW", DrawableRes.flag_cw), new Country("CX", DrawableRes.flag_cx),
            new Country("CY", DrawableRes.flag_cy), new Country("CZ", DrawableRes.flag_cz),
            new Country("DE", DrawableRes.flag_de), new Country("DJ", DrawableRes.flag_dj),
            new Country("DK", DrawableRes.flag_dk), new Country("DM", DrawableRes.flag_dm),
            new Country("DO", DrawableRes.flag_do), new Country("DZ", DrawableRes.flag_dz),
            new Country("EC", DrawableRes.flag_ec), new Country("EE", DrawableRes.flag_ee),
            new Country("EG", DrawableRes.flag_eg), new Country("EH", DrawableRes.flag_eh),
            new Country("ER", DrawableRes.flag_er), new Country("ES", DrawableRes.flag_es),
            new Country("ET", DrawableRes.flag_et), new Country("FI", DrawableRes.flag_fi),
            new Country("FJ", DrawableRes.flag_fj), new Country("FK", DrawableRes.flag_fk),
            new Country("FM", DrawableRes.flag_fm), new Country("FO", DrawableRes.flag_fo),
            new Country("FR", DrawableRes.flag_fr), new Country("FX", DrawableRes.flag_fx),
            new Country("GA", DrawableRes.flag_ga), new Country("GB", DrawableRes.flag_gb),
            new Country("GD", DrawableRes.flag_gd), new Country("GE", DrawableRes.flag_ge),
            new Country("GF", DrawableRes.flag_gf), new Country("GG", DrawableRes.flag_gg),
            new Country("GH", DrawableRes.flag_gh), new Country("GI", DrawableRes.flag_gi),
            new Country("GL", DrawableRes.flag_gl), new Country("GM", DrawableRes.flag_gm),
            new Country("GN", DrawableRes.flag_gn), new Country("GP", DrawableRes.flag_gp),
            new Country("GQ", DrawableRes.flag_gq), new Country("GR", DrawableRes.flag_gr),
            new Country("GS", DrawableRes.flag_gs), new Country("GT", DrawableRes.flag_gt),
            new Country("GU", DrawableRes.flag_gu), new Country("GW", DrawableRes.flag_gw),
            new Country("GY", DrawableRes.flag_gy), new Country("HK", DrawableRes.flag_hk),
            new Country("HM", DrawableRes.flag_hm), new Country("HN", DrawableRes.flag_hn),
            new Country("HR", DrawableRes.flag_hr), new Country("HT", DrawableRes.flag_ht),
            new Country("HU", DrawableRes.flag_hu), new Country("ID", DrawableRes.flag_id),
            new Country("IE", DrawableRes.flag_ie), new Country("IL", DrawableRes.flag_il),
            new Country("IM", DrawableRes.flag_im), new Country("IN", DrawableRes.flag_in),
            new Country("IO", DrawableRes.flag_io), new Country("IQ", DrawableRes.flag_iq),
            new Country("IR", DrawableRes.flag_ir), new Country("IS", DrawableRes.flag_is),
            new Country("IT", DrawableRes.flag_it), new Country("JE", DrawableRes.flag_je),
            new Country("JM", DrawableRes.flag_jm), new Country("JO", DrawableRes.flag_jo),
            new Country("JP", DrawableRes.flag_jp), new Country("KE", DrawableRes.flag_ke),
            new Country("KG", DrawableRes.flag_kg), new Country("KH", DrawableRes.flag_kh),
            new Country("KI", DrawableRes.flag_ki), new Country("KM", DrawableRes.flag_km),
            new Country("KN", DrawableRes.flag_kn), new Country("KP", DrawableRes.flag_kp),
            new Country("KR", DrawableRes.flag_kr), new Country("KW", DrawableRes.flag_kw),
            new Country("KY", DrawableRes.flag_ky), new Country("KZ", DrawableRes.flag_kz),
            new Country("LA", DrawableRes.flag_la), new Country("LB", DrawableRes.flag_lb),
            new Country("LC", DrawableRes.flag_lc), new Country("LI", DrawableRes.flag_li),
            new Country("LK", DrawableRes.flag_lk), new Country("LR", DrawableRes.flag_lr),
            new Country("LS", DrawableRes.flag_ls), new Country("LT", DrawableRes.flag_lt),
            new Country("LU", DrawableRes.flag_lu), new Country("LV", DrawableRes.flag_lv),
            new Country("LY", DrawableRes.flag_ly), new Country("MA", DrawableRes.flag_ma),
            new Country("MC", DrawableRes.flag_mc), new Country("MD", DrawableRes.flag_md),
            new Country("ME", DrawableRes.flag_me), new Country("MF", DrawableRes.flag_mf),
            new Country("MG", DrawableRes.flag_mg), new Country("MH", DrawableRes.flag_mh),
            new Country("MK", DrawableRes.flag_mk), new Country("ML", DrawableRes.flag_ml),
            new Country("MM", DrawableRes.flag_mm), new Country("MN", DrawableRes.flag_mn),
            new Country("MO", DrawableRes.flag_mo), new Country("MP", DrawableRes.flag_mp),
            new Country("MQ", DrawableRes.flag_mq), new Country("MR", DrawableRes.flag_mr),
            new Country("MS", DrawableRes.flag_ms), new Country("MT", DrawableRes.flag_mt),
            new Country("MU", DrawableRes.flag_mu), new Country("MV", DrawableRes.flag_mv),
            new Country("MW", DrawableRes.flag_mw), new Country("MX", DrawableRes.flag_mx),
            new Country("MY", DrawableRes.flag_my), new Country("MZ", DrawableRes.flag_mz),
            new Country("NA", DrawableRes.flag_na), new Country("NC", DrawableRes.flag_nc),
            new Country("NE", DrawableRes.flag_ne), new Country("NF", DrawableRes.flag_nf),
            new Country("NG", DrawableRes.flag_ng), new Country("NI", DrawableRes.flag_ni),
            new Country("NL", DrawableRes.flag_nl), new Country("NO", DrawableRes.flag_no),
            new Country("NP", DrawableRes.flag_np), new Country("NR", DrawableRes.flag_nr),
            new Country("NU", DrawableRes.flag_nu), new Country("NZ", DrawableRes.flag_nz),
            new Country("OM", DrawableRes.flag_om), new Country("PA", DrawableRes.flag_pa),
            new Country("PE", DrawableRes.flag_pe), new Country("PF", DrawableRes.flag_pf),
            new Country("PG", DrawableRes.flag_pg), new Country("PH", DrawableRes.flag_ph),
            new Country("PK", DrawableRes.flag_pk), new Country("PL", DrawableRes.flag_pl),
            new Country("PM", DrawableRes.flag_pm), new Country("PN", DrawableRes.flag_pn),
            new Country("PR", DrawableRes.flag_pr), new Country("PS", DrawableRes.flag_ps),
            new Country("PT", DrawableRes.flag_pt), new Country("PW", DrawableRes.flag_pw),
            new Country("PY", DrawableRes.flag_py), new Country("QA", DrawableRes.flag_qa),
            new Country("RE", DrawableRes.flag_re), new Country("RO", DrawableRes.flag_ro),
            new Country("RS", DrawableRes.flag_rs), new Country("RU", DrawableRes.flag_ru),
            new Country("RW", DrawableRes.flag_rw), new Country("SA", DrawableRes.flag_sa),
            new Country("SB", DrawableRes.flag_sb), new Country("SC", DrawableRes.flag_sc),
            new Country("SD", DrawableRes.flag_sd), new Country("SE", DrawableRes.flag_se),
            new Country("SG", DrawableRes.flag_sg), new Country("SH", DrawableRes.flag_sh),
            new Country("SI", DrawableRes.flag_si), new Country("SJ", DrawableRes.flag_sj),
            new Country("SK", DrawableRes.flag_sk), new Country("SL", DrawableRes.flag_sl),
            new Country("SM", DrawableRes.flag_sm), new Country("SN", DrawableRes.flag_sn),
            new Country("SO", DrawableRes.flag_so), new Country("SR", DrawableRes.flag_sr),
            new Country("SS", DrawableRes.flag_ss), new Country("ST", DrawableRes.flag_st),
            new Country("SV", DrawableRes.flag_sv), new Country("SX", DrawableRes.flag_sx),
            new Country("SY", DrawableRes.flag_sy), new Country("SZ", DrawableRes.flag_sz),
            new Country("TC", DrawableRes.flag_tc), new Country("TD", DrawableRes.flag_td),
            new Country("TF", DrawableRes.flag_tf), new Country("TG", DrawableRes.flag_tg),
            new Country("TH", DrawableRes.flag_th), new Country("TJ", DrawableRes.flag_tj),
            new Country("TK", DrawableRes.flag_tk), new Country("TL", DrawableRes.flag_tl),
            new Country("TM", DrawableRes.flag_tm), new Country("TN", DrawableRes.flag_tn),
            new Country("TO", DrawableRes.flag_to), new Country("TR", DrawableRes.flag_tr),
            new Country("TT", DrawableRes.flag_tt), new Country("TV", DrawableRes.flag_tv),
            new Country("TW", DrawableRes.flag_tw), new Country("TZ", DrawableRes.flag_tz),
            new Country("UA", DrawableRes.flag_ua), new Country("UG", DrawableRes.flag_ug),
            new Country("UM", DrawableRes.flag_um), new Country("US", DrawableRes.flag_us),
            new Country("UY", DrawableRes.flag_uy), new Country("UZ", DrawableRes.flag_uz),
            new Country("VA", DrawableRes.flag_va), new Country("VC", DrawableRes.flag_vc),
            new Country("VE", DrawableRes.flag_ve), new Country("VG", DrawableRes.flag_vg),
            new Country("VI", DrawableRes.flag_vi), new Country("VN", DrawableRes.flag_vn),
            new Country("VU", DrawableRes.flag_vu), new Country("WF", DrawableRes.flag_wf),
            new Country("WS", DrawableRes.flag_ws), new Country("XK", DrawableRes.flag_xk),
            new Country("YE", DrawableRes.flag_ye), new Country("YT", DrawableRes.flag_yt),
            new Country("YU", DrawableRes.flag_yu), new Country("ZA", DrawableRes.flag_za),
            new Country("ZM", DrawableRes.flag_zm), new Country("ZW", DrawableRes.flag_zw)
    };

    private final Dialog dialog;
    private CountrySelectListener selectListener;

    public CountryDialog(Activity activity, int screenWidth, int screenHeight) {
        dialog = new Dialog(activity, GuideRes.StyleRes.FantasyDialog);
        dialog.setContentView(GuideRes.LayoutRes.country_select_layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout((int) (screenWidth * 0.81F), (int) (screenHeight * 0.7F));
        }
        ListView listView = (ListView) dialog.findViewById(GuideRes.IdRes.country_select_list_view);
        final CountryAdapter adapter = new CountryAdapter(activity);
        adapter.setData(Arrays.asList(countries));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectListener != null) {
                    selectListener.onCountrySelected(adapter.getItem(position));
                }
            }
        });
    }

    public void setSelectListener(CountrySelectListener listener) {
        this.selectListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface CountrySelectListener {
        void onCountrySelected(Country country);
    }

    /**
     * A country by its ISO code, named in the device's language; countries sort by name.
     */
    public static class Country implements Comparable<Country> {
        private final String code;
        private final String name;
        private final int flagRes;

        Country(String code, int flagRes) {
            this.code = code;
            this.name = new Locale("", code).getDisplayCountry();
            this.flagRes = flagRes;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getFlagRes() {
            return flagRes;
        }

        @Override
        public int compareTo(Country other) {
            return name.compareTo(other.name);
        }
    }
}
