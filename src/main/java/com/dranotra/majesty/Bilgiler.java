/*
 * Holds static strings that any screen can read and write, all starting as "". Ayarlar and
 * Bildirimler read CihazUUID.
 */
package com.dranotra.majesty;

public class Bilgiler {

    public static String RanTarih = "";
    public static String RanSaat = "";
    public static String RanEditId = "";
    public static String RanGun = "";
    public static String ButtonDurum = "";
    public static String HizmetSecim = "";
    public static String RanOpsiyon = "";
    public static String HizmetPerNo = "";
    public static String HizmetPerAdi = "";
    public static String RandevuAciklama="";
    public static String TakvimTarih="";
    public static String CihazUUID="";

}
