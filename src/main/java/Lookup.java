/*
 * Holds a fixed table of country-code and time-zone records and answers which zone ids belong to a
 * given two-letter code, and separately hands out a hard-coded list of "NAME - CODE" display
 * strings. The constructor fills the table once, and nothing else writes to it, so every instance
 * holds the same 393 records before any lookup runs. getZoneListing scans every record, splits it
 * on commas, compares the first field with the upper-cased input and grows its result by one slot
 * per match through the reflective arrayExpand helper. Results come back in table order, and the
 * description field of a record is never returned by any method.
 */
import java.lang.reflect.Array;

public class Lookup
 {
    // Each entry: country code, time zone id, description ("null" when none)
    private String[] zonecodes = new String[393];

    /**
     * Fills the table eagerly so that every public call sees all records. Each instance builds and
     * keeps its own array of 393 strings.
     */
    public Lookup()
     {
       // The boolean result is ignored here; populateArray always returns true, so there is no
       // failure case to handle.
       populateArray();
     }

    /**
     * Returns the trimmed zone ids whose record code equals the argument, in the order they appear
     * in the table, or an empty array (never null) when nothing matches. For example, "au" becomes
     * "AU" and yields 11 ids, from Australia/Lord_Howe through Australia/Perth. A null argument
     * throws NullPointerException at toUpperCase. Matching is exact, so "AUS" or " au" with a
     * space finds nothing.
     */
    public String[] getZoneListing(String countrycode)
     {
       // Starting from a zero-length String[] makes the no-match result an empty array, and it
       // gives arrayExpand a real array of the right component type to copy from on the first
       // match.
       String[] listing = new String[0];

       // Codes in the table are stored in upper case, so this lets lower or mixed case input such
       // as "Us" match. Reassigning the parameter only changes the local copy of the reference;
       // the caller's string is untouched.
       countrycode = countrycode.toUpperCase();

       // The loop never exits early and checks all 393 records on every call. It therefore does
       // not depend on records for one code being stored next to each other, although
       // populateArray keeps them that way.
       for (int i=0; i < zonecodes.length; i++)
        {
          // Each record splits into code, zone id and description. Only parts[0] and parts[1] are
          // read, so a description that contained extra commas would not change the result; the
          // shown descriptions use semicolons instead.
          String [] parts = zonecodes[i].split(",");

          // A case-sensitive comparison against the already upper-cased input; the zone id and
          // description fields are never compared.
          if (parts[0].equals(countrycode))
           {
            // Every match reallocates the array and copies the earlier matches, so n matches cost
            // about n*n/2 element copies; "US" has 25 records, giving 300 copies in total. The
            // cast holds because arrayExpand keeps the String component type, and the result is
            // never null here because listing is always an array.
            listing = (String[]) arrayExpand(listing);
            // The slot just added is always the last index. trim strips any whitespace around the
            // zone id; the shown records carry none, so the ids come back exactly as written.
            listing[listing.length - 1] = (parts[1]).trim();
           }
        }

      // The array is built fresh on each call, so callers can change or sort it without affecting
      // the table or later results.
      return (listing);
     }

    /**
     * Builds a new array on each call of display strings in the form "NAME - CODE", ordered
     * alphabetically by name. The code is always the last two characters, so taking the text after
     * the last " - " works for every entry, while splitting on a bare "-" would break names like
     * "GUINEA-BISSAU". Not every code here has records in the table: "BV", "HM" and "FX" return an
     * empty array from getZoneListing. Some table codes, such as AX, GG, IM, JE and PS, never
     * appear in this list.
     */
    public String[] getCountryList()
     {
      String[] countries = { "AFGHANISTAN - AF",
"ALBANIA - AL",
"ALGERIA - DZ",
"AMERICAN SAMOA - AS",
"ANDORRA - AD",
"ANGOLA - AO",
"ANGUILLA - AI",
"ANTARCTICA - AQ",
"ANTIGUA AND BARBUDA - AG",
"ARGENTINA - AR",
"ARMENIA - AM",
"ARUBA - AW",
"AUSTRALIA - AU",
"AUSTRIA - AT",
"AZERBAIJAN - AZ",
"BAHAMAS - BS",
"BAHRAIN - BH",
"BANGLADESH - BD",
"BARBADOS - BB",
"BELARUS - BY",
"BELGIUM - BE",
"BELIZE - BZ",
"BENIN - BJ",
"BERMUDA - BM",
"BHUTAN - BT",
"BOLIVIA - BO",
"BOSNIA AND HERZEGOWINA - BA",
"BOTSWANA - BW",
"BOUVET ISLAND - BV",
"BRAZIL - BR",
"BRITISH INDIAN OCEAN TERRITORY - IO",
"BRUNEI DARUSSALAM - BN",
"BULGARIA - BG",
"BURKINA FASO - BF",
"BURUNDI - BI",
"CAMBODIA - KH",
"CAMEROON - CM",
"CANADA - CA",
"CAPE VERDE - CV",
"CAYMAN ISLANDS - KY",
"CENTRAL AFRICAN REPUBLIC - CF",
"CHAD - TD",
"CHILE - CL",
"CHINA - CN",
"CHRISTMAS ISLAND - CX",
"COCOS (KEELING) ISLANDS - CC",
"COLOMBIA - CO",
"COMOROS - KM",
"CONGO - CG",
"CONGO THE DRC - CD",
"COOK ISLANDS - CK",
"COSTA RICA - CR",
"COTE D'IVOIRE - CI",
"CROATIA (LOCAL NAME: HRVATSKA) - HR",
"CUBA - CU",
"CYPRUS - CY",
"CZECH REPUBLIC - CZ",
"DENMARK - DK",
"DJIBOUTI - DJ",
"DOMINICA - DM",
"DOMINICAN REPUBLIC - DO",
"EAST TIMOR - TL",
"ECUADOR - EC",
"EGYPT - EG",
"EL SALVADOR - SV",
"EQUATORIAL GUINEA - GQ",
"ERITREA - ER",
"ESTONIA - EE",
"ETHIOPIA - ET",
"FALKLAND ISLANDS (MALVINAS) - FK",
"FAROE ISLANDS - FO",
"FIJI - FJ",
"FINLAND - FI",
"FRANCE - FR",
"FRANCE METROPOLITAN - FX",
"FRENCH GUIANA - GF",
"FRENCH POLYNESIA - PF",
"FRENCH SOUTHERN TERRITORIES - TF",
"GABON - GA",
"GAMBIA - GM",
"GEORGIA - GE",
"GERMANY - DE",
"GHANA - GH",
"GIBRALTAR - GI",
"GREECE - GR",
"GREENLAND - GL",
"GRENADA - GD",
"GUADELOUPE - GP",
"GUAM - GU",
"GUATEMALA - GT",
"GUINEA - GN",
"GUINEA-BISSAU - GW",
"GUYANA - GY",
"HAITI - HT",
"HEARD AND MC DONALD ISLANDS - HM",
"HOLY SEE (VATICAN CITY STATE) - VA",
"HONDURAS - HN",
"HONG KONG - HK",
"HUNGARY - HU",
"ICELAND - IS",
"INDIA - IN",
"INDONESIA - ID",
"IRAN (ISLAMIC REPUBLIC OF) - IR",
"IRAQ - IQ",
"IRELAND - IE",
"ISRAEL - IL",
"ITALY - IT",
"JAMAICA - JM",
"JAPAN - JP",
"JORDAN - JO",
"KAZAKHSTAN - KZ",
"KENYA - KE",
"KIRIBATI - KI",
"KOREA D.P.R.O. - KP",
"KOREA REPUBLIC OF - KR",
"KUWAIT - KW",
"KYRGYZSTAN - KG",
"LAOS - LA",
"LATVIA - LV",
"LEBANON - LB",
"LESOTHO - LS",
"LIBERIA - LR",
"LIBYAN ARAB JAMAHIRIYA - LY",
"LIECHTENSTEIN - LI",
"LITHUANIA - LT",
"LUXEMBOURG - LU",
"MACAU - MO",
"MACEDONIA - MK",
"MADAGASCAR - MG",
"MALAWI - MW",
"MALAYSIA - MY",
"MALDIVES - MV",
"MALI - ML",
"MALTA - MT",
"MARSHALL ISLANDS - MH",
"MARTINIQUE - MQ",
"MAURITANIA - MR",
"MAURITIUS - MU",
"MAYOTTE - YT",
"MEXICO - MX",
"MICRONESIA FEDERATED STATES OF - FM",
"MOLDOVA REPUBLIC OF - MD",
"MONACO - MC",
"MONGOLIA - MN",
"MONTENEGRO - ME",
"MONTSERRAT - MS",
"MOROCCO - MA",
"MOZAMBIQUE - MZ",
"MYANMAR (BURMA) - MM",
"NAMIBIA - NA",
"NAURU - NR",
"NEPAL - NP",
"NETHERLANDS - NL",
"NETHERLANDS ANTILLES - AN",
"NEW CALEDONIA - NC",
"NEW ZEALAND - NZ",
"NICARAGUA - NI",
"NIGER - NE",
"NIGERIA - NG",
"NIUE - NU",
"NORFOLK ISLAND - NF",
"NORTHERN MARIANA ISLANDS - MP",
"NORWAY - NO",
"OMAN - OM",
"PAKISTAN - PK",
"PALAU - PW",
"PANAMA - PA",
"PAPUA NEW GUINEA - PG",
"PARAGUAY - PY",
"PERU - PE",
"PHILIPPINES - PH",
"PITCAIRN - PN",
"POLAND - PL",
"PORTUGAL - PT",
"PUERTO RICO - PR",
"QATAR - QA",
"REUNION - RE",
"ROMANIA - RO",
"RUSSIAN FEDERATION - RU",
"RWANDA - RW",
"SAINT KITTS AND NEVIS - KN",
"SAINT LUCIA - LC",
"SAINT VINCENT AND THE GRENADINES - VC",
"SAMOA - WS",
"SAN MARINO - SM",
"SAO TOME AND PRINCIPE - ST",
"SAUDI ARABIA - SA",
"SENEGAL - SN",
"SERBIA - RS",
"SEYCHELLES - SC",
"SIERRA LEONE - SL",
"SINGAPORE - SG",
"SLOVAKIA (SLOVAK REPUBLIC) - SK",
"SLOVENIA - SI",
"SOLOMON ISLANDS - SB",
"SOMALIA - SO",
"SOUTH AFRICA - ZA",
"SOUTH GEORGIA AND SOUTH S.S. - GS",
"SPAIN - ES",
"SRI LANKA - LK",
"ST. HELENA - SH",
"ST. PIERRE AND MIQUELON - PM",
"SUDAN - SD",
"SURINAME - SR",
"SVALBARD AND JAN MAYEN ISLANDS - SJ",
"SWAZILAND - SZ",
"SWEDEN - SE",
"SWITZERLAND - CH",
"SYRIAN ARAB REPUBLIC - SY",
"TAIWAN PROVINCE OF CHINA - TW",
"TAJIKISTAN - TJ",
"TANZANIA UNITED REPUBLIC OF - TZ",
"THAILAND - TH",
"TOGO - TG",
"TOKELAU - TK",
"TONGA - TO",
"TRINIDAD AND TOBAGO - TT",
"TUNISIA - TN",
"TURKEY - TR",
"TURKMENISTAN - TM",
"TURKS AND CAICOS ISLANDS - TC",
"TUVALU - TV",
"UGANDA - UG",
"UKRAINE - UA",
"UNITED ARAB EMIRATES - AE",
"UNITED KINGDOM - GB",
"UNITED STATES - US",
"U.S. MINOR ISLANDS - UM",
"URUGUAY - UY",
"UZBEKISTAN - UZ",
"VANUATU - VU",
"VENEZUELA - VE",
"VIET NAM - VN",
"VIRGIN ISLANDS (BRITISH) - VG",
"VIRGIN ISLANDS (U.S.) - VI",
"WALLIS AND FUTUNA ISLANDS - WF",
"WESTERN SAHARA - EH",
"YEMEN - YE",
"ZAMBIA - ZM",
"ZIMBABWE - ZW"};
    // Returning a fresh array each time means a caller that edits or sorts it cannot affect other
    // callers.
    return(countries);
     }

    /**
     * Writes one record per slot, indices 0 through 392, sorted by country code. Each record has
     * the form "CODE,Zone/Id,description", and the literal text "null" marks a record with no
     * description. It always returns true. Calling it again only rewrites the same values, so
     * repeated calls leave the table unchanged.
     */
    private boolean populateArray()
     {
// The third field "null" is plain text, not a Java null reference. getZoneListing never reads the
// third field, so it has no effect on lookups.
zonecodes[0] = "AD,Europe/Andorra,null";
zonecodes[1] = "AE,Asia/Dubai,null";
zonecodes[2] = "AF,Asia/Kabul,null";
zonecodes[3] = "AG,America/Antigua,null";
zonecodes[4] = "AI,America/Anguilla,null";
zonecodes[5] = "AL,Europe/Tirane,null";
zonecodes[6] = "AM,Asia/Yerevan,null";
zonecodes[7] = "AN,America/Curacao,null";
zonecodes[8] = "AO,Africa/Luanda,null";
// A code can own several consecutive records. Here "AQ" spans indices 9 through 18, so
// getZoneListing("aq") returns 10 ids, starting with Antarctica/McMurdo and ending with
// Antarctica/Syowa.
zonecodes[9] = "AQ,Antarctica/McMurdo,McMurdo Station; Ross Island";
zonecodes[10] = "AQ,Antarctica/South_Pole,Amundsen-Scott Station; South Pole";
zonecodes[11] = "AQ,Antarctica/Rothera,Rothera Station; Adelaide Island";
zonecodes[12] = "AQ,Antarctica/Palmer,Palmer Station; Anvers Island";
zonecodes[13] = "AQ,Antarctica/Mawson,Mawson Station; Holme Bay";
zonecodes[14] = "AQ,Antarctica/Davis,Davis Station; Vestfold Hills";
zonecodes[15] = "AQ,Antarctica/Casey,Casey Station; Bailey Peninsula";
zonecodes[16] = "AQ,Antarctica/Vostok,Vostok Station; S Magnetic Pole";
zonecodes[17] = "AQ,Antarctica/DumontDUrville,Dumont-d'Urville Base; Terre Adelie";
zonecodes[18] = "AQ,Antarctica/Syowa,Syowa Station; E Ongul I";
zonecodes[19] = "AR,America/Argentina/Buenos_Aires,Buenos Aires (BA; CF)";
zonecodes[20] = "AR,America/Argentina/Cordoba,Most Locations (CB; CC; CN; ER; FM; LP; MN; NQ; RN; SA; SE; SF; SL)";
zonecodes[21] = "AR,America/Argentina/Jujuy,Jujuy (JY)";
zonecodes[22] = "AR,America/Argentina/Tucuman,Tucuman (TM)";
// The description joins two areas with a semicolon and no space. Because splitting is on commas
// only, it stays one field and does not affect the zone id taken from parts[1].
zonecodes[23] = "AR,America/Argentina/Catamarca,Catamarca (CT);Chubut (CH)";
zonecodes[24] = "AR,America/Argentina/La_Rioja,La Rioja (LR)";
zonecodes[25] = "AR,America/Argentina/San_Juan,San Juan (SJ)";
zonecodes[26] = "AR,America/Argentina/Mendoza,Mendoza (MZ)";
zonecodes[27] = "AR,America/Argentina/Rio_Gallegos,Santa Cruz (SC)";
zonecodes[28] = "AR,America/Argentina/Ushuaia,Tierra del Fuego (TF)";
zonecodes[29] = "AS,Pacific/Pago_Pago,null";
zonecodes[30] = "AT,Europe/Vienna,null";
zonecodes[31] = "AU,Australia/Lord_Howe,Lord Howe Island";
zonecodes[32] = "AU,Australia/Hobart,Tasmania - most locations";
zonecodes[33] = "AU,Australia/Currie,Tasmania - King Island";
zonecodes[34] = "AU,Australia/Melbourne,Victoria";
zonecodes[35] = "AU,Australia/Sydney,New South Wales - most locations";
zonecodes[36] = "AU,Australia/Broken_Hill,New South Wales - Yancowinna";
zonecodes[37] = "AU,Australia/Brisbane,Queensland - most locations";
zonecodes[38] = "AU,Australia/Lindeman,Queensland - Holiday Islands";
zonecodes[39] = "AU,Australia/Adelaide,South Australia";
zonecodes[40] = "AU,Australia/Darwin,Northern Territory";
zonecodes[41] = "AU,Australia/Perth,Western Australia";
zonecodes[42] = "AW,America/Aruba,null";
zonecodes[43] = "AX,Europe/Mariehamn,null";
zonecodes[44] = "AZ,Asia/Baku,null";
zonecodes[45] = "BA,Europe/Sarajevo,null";
zonecodes[46] = "BB,America/Barbados,null";
zonecodes[47] = "BD,Asia/Dhaka,null";
zonecodes[48] = "BE,Europe/Brussels,null";
zonecodes[49] = "BF,Africa/Ouagadougou,null";
zonecodes[50] = "BG,Europe/Sofia,null";
zonecodes[51] = "BH,Asia/Bahrain,null";
zonecodes[52] = "BI,Africa/Bujumbura,null";
zonecodes[53] = "BJ,Africa/Porto-Novo,null";
zonecodes[54] = "BM,Atlantic/Bermuda,null";
zonecodes[55] = "BN,Asia/Brunei,null";
zonecodes[56] = "BO,America/La_Paz,null";
zonecodes[57] = "BR,America/Noronha,Atlantic islands";
zonecodes[58] = "BR,America/Belem,Amapa; E Para";
zonecodes[59] = "BR,America/Fortaleza,NE Brazil (MA; PI; CE; RN; PB)";
zonecodes[60] = "BR,America/Recife,Pernambuco";
zonecodes[61] = "BR,America/Araguaina,Tocantins";
zonecodes[62] = "BR,America/Maceio,Alagoas; Sergipe";
zonecodes[63] = "BR,America/Bahia,Bahia";
zonecodes[64] = "BR,America/Sao_Paulo,S & SE Brazil (GO; DF; MG; ES; RJ; SP; PR; SC; RS)";
zonecodes[65] = "BR,America/Campo_Grande,Mato Grosso do Sul";
zonecodes[66] = "BR,America/Cuiaba,Mato Grosso";
zonecodes[67] = "BR,America/Porto_Velho,W Para; Rondonia";
zonecodes[68] = "BR,America/Boa_Vista,Roraima";
zonecodes[69] = "BR,America/Manaus,E Amazonas";
// The "US" block runs from index 351 to 375, 25 records, so a lookup for "us" returns 25 ids from
// America/New_York to Pacific/Honolulu in this order.
zonecodes[70] = "BR,America/Eirunepe,W Amazonas";
zonecodes[71] = "BR,America/Rio_Branco,Acre";
zonecodes[72] = "BS,America/Nassau,null";
zonecodes[73] = "BT,Asia/Thimphu,null";
zonecodes[74] = "BW,Africa/Gaborone,null";
zonecodes[75] = "BY,Europe/Minsk,null";
zonecodes[76] = "BZ,America/Belize,null";
zonecodes[77] = "CA,America/St_Johns,Newfoundland Time including SE Labrador";
zonecodes[78] = "CA,America/Halifax,Atlantic Time - Nova Scotia (most places); PEI";
zonecodes[79] = "CA,America/Glace_Bay,Atlantic Time - Nova Scotia";
zonecodes[80] = "CA,America/Moncton,Atlantic Time - New Brunswick";
zonecodes[81] = "CA,America/Goose_Bay,Atlantic Time - Labrador - most locations";
zonecodes[82] = "CA,America/Blanc-Sablon,Atlantic Standard Time - Quebec - Lower North Shore";
zonecodes[83] = "CA,America/Montreal,Eastern Time - Quebec - most locations";
zonecodes[84] = "CA,America/Toronto,Eastern Time - Ontario - most locations";
zonecodes[85] = "CA,America/Nipigon,Eastern Time - Ontario & Quebec";
zonecodes[86] = "CA,America/Thunder_Bay,Eastern Time - Thunder Bay; Ontario";
zonecodes[87] = "CA,America/Pangnirtung,Eastern Time - Pangnirtung; Nunavut";
zonecodes[88] = "CA,America/Iqaluit,Eastern Time - east Nunavut";
zonecodes[89] = "CA,America/Atikokan,Eastern Standard Time - Atikokan; Ontario and Southampton I; Nunavut";
zonecodes[90] = "CA,America/Rankin_Inlet,Central Time - central Nunavut";
zonecodes[91] = "CA,America/Winnipeg,Central Time - Manitoba & west Ontario";
zonecodes[92] = "CA,America/Rainy_River,Central Time - Rainy River & Fort Frances; Ontario";
zonecodes[93] = "CA,America/Cambridge_Bay,Central Time - west Nunavut";
zonecodes[94] = "CA,America/Regina,Central Standard Time - Saskatchewan - most locations";
zonecodes[95] = "CA,America/Swift_Current,Central Standard Time - Saskatchewan - midwest";
zonecodes[96] = "CA,America/Edmonton,Mountain Time - Alberta; east British Columbia & west Saskatchewan";
zonecodes[97] = "CA,America/Yellowknife,Mountain Time - central Northwest Territories";
zonecodes[98] = "CA,America/Inuvik,Mountain Time - west Northwest Territories";
zonecodes[99] = "CA,America/Dawson_Creek,Mountain Standard Time - Dawson Creek & Fort Saint John + British Columbia";
zonecodes[100] = "CA,America/Vancouver,Pacific Time - west British Columbia";
zonecodes[101] = "CA,America/Whitehorse,Pacific Time - south Yukon";
zonecodes[102] = "CA,America/Dawson,Pacific Time - north Yukon";
zonecodes[103] = "CC,Indian/Cocos,null";
zonecodes[104] = "CD,Africa/Kinshasa,west Dem. Rep. of Congo";
zonecodes[105] = "CD,Africa/Lubumbashi,east Dem. Rep. of Congo";
zonecodes[106] = "CF,Africa/Bangui,null";
zonecodes[107] = "CG,Africa/Brazzaville,null";
zonecodes[108] = "CH,Europe/Zurich,null";
zonecodes[109] = "CI,Africa/Abidjan,null";
zonecodes[110] = "CK,Pacific/Rarotonga,null";
zonecodes[111] = "CL,America/Santiago,most locations";
zonecodes[112] = "CL,Pacific/Easter,Easter Island & Sala y Gomez";
zonecodes[113] = "CM,Africa/Douala,null";
zonecodes[114] = "CN,Asia/Shanghai,east China - Beijing; Guangdong; Shanghai; etc.";
zonecodes[115] = "CN,Asia/Harbin,Heilongjiang (except Mohe); Jilin";
zonecodes[116] = "CN,Asia/Chongqing,central China - Sichuan; Yunnan; Guangxi; Shaanxi; Guizhou; etc.";
zonecodes[117] = "CN,Asia/Urumqi,most of Tibet & Xinjiang";
zonecodes[118] = "CN,Asia/Kashgar,west Tibet & Xinjiang";
zonecodes[119] = "CO,America/Bogota,null";
zonecodes[120] = "CR,America/Costa_Rica,null";
zonecodes[121] = "CU,America/Havana,null";
zonecodes[122] = "CV,Atlantic/Cape_Verde,null";
zonecodes[123] = "CX,Indian/Christmas,null";
zonecodes[124] = "CY,Asia/Nicosia,null";
zonecodes[125] = "CZ,Europe/Prague,null";
zonecodes[126] = "DE,Europe/Berlin,null";
zonecodes[127] = "DJ,Africa/Djibouti,null";
zonecodes[128] = "DK,Europe/Copenhagen,null";
zonecodes[129] = "DM,America/Dominica,null";
zonecodes[130] = "DO,America/Santo_Domingo,null";
zonecodes[131] = "DZ,Africa/Algiers,null";
zonecodes[132] = "EC,America/Guayaquil,mainland";
zonecodes[133] = "EC,Pacific/Galapagos,Galapagos Islands";
zonecodes[134] = "EE,Europe/Tallinn,null";
zonecodes[135] = "EG,Africa/Cairo,null";
zonecodes[136] = "EH,Africa/El_Aaiun,null";
zonecodes[137] = "ER,Africa/Asmera,null";
zonecodes[138] = "ES,Europe/Madrid,mainland";
zonecodes[139] = "ES,Africa/Ceuta,Ceuta & Melilla";
zonecodes[140] = "ES,Atlantic/Canary,Canary Islands";
zonecodes[141] = "ET,Africa/Addis_Ababa,null";
zonecodes[142] = "FI,Europe/Helsinki,null";
zonecodes[143] = "FJ,Pacific/Fiji,null";
zonecodes[144] = "FK,Atlantic/Stanley,null";
zonecodes[145] = "FM,Pacific/Truk,Truk (Chuuk) and Yap";
zonecodes[146] = "FM,Pacific/Ponape,Ponape (Pohnpei)";
zonecodes[147] = "FM,Pacific/Kosrae,Kosrae";
zonecodes[148] = "FO,Atlantic/Faeroe,null";
zonecodes[149] = "FR,Europe/Paris,null";
zonecodes[150] = "GA,Africa/Libreville,null";
zonecodes[151] = "GB,Europe/London,null";
zonecodes[152] = "GD,America/Grenada,null";
zonecodes[153] = "GE,Asia/Tbilisi,null";
zonecodes[154] = "GF,America/Cayenne,null";
zonecodes[155] = "GG,Europe/Guernsey,null";
zonecodes[156] = "GH,Africa/Accra,null";
zonecodes[157] = "GI,Europe/Gibraltar,null";
zonecodes[158] = "GL,America/Godthab,most locations";
zonecodes[159] = "GL,America/Danmarkshavn,east coast; north of Scoresbysund";
zonecodes[160] = "GL,America/Scoresbysund,Scoresbysund / Ittoqqortoormiit";
zonecodes[161] = "GL,America/Thule,Thule / Pituffik";
zonecodes[162] = "GM,Africa/Banjul,null";
zonecodes[163] = "GN,Africa/Conakry,null";
zonecodes[164] = "GP,America/Guadeloupe,null";
zonecodes[165] = "GQ,Africa/Malabo,null";
zonecodes[166] = "GR,Europe/Athens,null";
zonecodes[167] = "GS,Atlantic/South_Georgia,null";
zonecodes[168] = "GT,America/Guatemala,null";
zonecodes[169] = "GU,Pacific/Guam,null";
zonecodes[170] = "GW,Africa/Bissau,null";
zonecodes[171] = "GY,America/Guyana,null";
zonecodes[172] = "HK,Asia/Hong_Kong,null";
zonecodes[173] = "HN,America/Tegucigalpa,null";
zonecodes[174] = "HR,Europe/Zagreb,null";
zonecodes[175] = "HT,America/Port-au-Prince,null";
zonecodes[176] = "HU,Europe/Budapest,null";
zonecodes[177] = "ID,Asia/Jakarta,Java & Sumatra";
zonecodes[178] = "ID,Asia/Pontianak,west & central Borneo";
zonecodes[179] = "ID,Asia/Makassar,east & south Borneo; Celebes; Bali; Nusa Tengarra; west Timor";
zonecodes[180] = "ID,Asia/Jayapura,Irian Jaya & the Moluccas";
zonecodes[181] = "IE,Europe/Dublin,null";
zonecodes[182] = "IL,Asia/Jerusalem,null";
zonecodes[183] = "IM,Europe/Isle_of_Man,null";
zonecodes[184] = "IN,Asia/Calcutta,null";
zonecodes[185] = "IO,Indian/Chagos,null";
zonecodes[186] = "IQ,Asia/Baghdad,null";
zonecodes[187] = "IR,Asia/Tehran,null";
zonecodes[188] = "IS,Atlantic/Reykjavik,null";
zonecodes[189] = "IT,Europe/Rome,null";
zonecodes[190] = "JE,Europe/Jersey,null";
zonecodes[191] = "JM,America/Jamaica,null";
zonecodes[192] = "JO,Asia/Amman,null";
zonecodes[193] = "JP,Asia/Tokyo,null";
zonecodes[194] = "KE,Africa/Nairobi,null";
zonecodes[195] = "KG,Asia/Bishkek,null";
zonecodes[196] = "KH,Asia/Phnom_Penh,null";
zonecodes[197] = "KI,Pacific/Tarawa,Gilbert Islands";
zonecodes[198] = "KI,Pacific/Enderbury,Phoenix Islands";
zonecodes[199] = "KI,Pacific/Kiritimati,Line Islands";
zonecodes[200] = "KM,Indian/Comoro,null";
zonecodes[201] = "KN,America/St_Kitts,null";
zonecodes[202] = "KP,Asia/Pyongyang,null";
zonecodes[203] = "KR,Asia/Seoul,null";
zonecodes[204] = "KW,Asia/Kuwait,null";
zonecodes[205] = "KY,America/Cayman,null";
zonecodes[206] = "KZ,Asia/Almaty,most locations";
zonecodes[207] = "KZ,Asia/Qyzylorda,Qyzylorda (Kyzylorda; Kzyl-Orda)";
zonecodes[208] = "KZ,Asia/Aqtobe,Aqtobe (Aktobe)";
zonecodes[209] = "KZ,Asia/Aqtau,Atyrau (Atirau; Gur'yev); Mangghystau (Mankistau)";
zonecodes[210] = "KZ,Asia/Oral,West Kazakhstan";
zonecodes[211] = "LA,Asia/Vientiane,null";
zonecodes[212] = "LB,Asia/Beirut,null";
zonecodes[213] = "LC,America/St_Lucia,null";
zonecodes[214] = "LI,Europe/Vaduz,null";
zonecodes[215] = "LK,Asia/Colombo,null";
zonecodes[216] = "LR,Africa/Monrovia,null";
zonecodes[217] = "LS,Africa/Maseru,null";
zonecodes[218] = "LT,Europe/Vilnius,null";
zonecodes[219] = "LU,Europe/Luxembourg,null";
zonecodes[220] = "LV,Europe/Riga,null";
zonecodes[221] = "LY,Africa/Tripoli,null";
zonecodes[222] = "MA,Africa/Casablanca,null";
zonecodes[223] = "MC,Europe/Monaco,null";
zonecodes[224] = "MD,Europe/Chisinau,null";
zonecodes[225] = "ME,Europe/Podgorica,null";
zonecodes[226] = "MG,Indian/Antananarivo,null";
zonecodes[227] = "MH,Pacific/Majuro,most locations";
zonecodes[228] = "MH,Pacific/Kwajalein,Kwajalein";
zonecodes[229] = "MK,Europe/Skopje,null";
zonecodes[230] = "ML,Africa/Bamako,null";
zonecodes[231] = "MM,Asia/Rangoon,null";
zonecodes[232] = "MN,Asia/Ulaanbaatar,most locations";
zonecodes[233] = "MN,Asia/Hovd,Bayan-Olgiy; Govi-Altai; Hovd; Uvs; Zavkhan";
zonecodes[234] = "MN,Asia/Choibalsan,Dornod; Sukhbaatar";
zonecodes[235] = "MO,Asia/Macau,null";
zonecodes[236] = "MP,Pacific/Saipan,null";
zonecodes[237] = "MQ,America/Martinique,null";
zonecodes[238] = "MR,Africa/Nouakchott,null";
zonecodes[239] = "MS,America/Montserrat,null";
zonecodes[240] = "MT,Europe/Malta,null";
zonecodes[241] = "MU,Indian/Mauritius,null";
zonecodes[242] = "MV,Indian/Maldives,null";
zonecodes[243] = "MW,Africa/Blantyre,null";
zonecodes[244] = "MX,America/Mexico_City,Central Time - most locations";
zonecodes[245] = "MX,America/Cancun,Central Time - Quintana Roo";
zonecodes[246] = "MX,America/Merida,Central Time - Campeche; Yucatan";
zonecodes[247] = "MX,America/Monterrey,Central Time - Coahuila; Durango; Nuevo Leon; Tamaulipas";
zonecodes[248] = "MX,America/Mazatlan,Mountain Time - S Baja; Nayarit; Sinaloa";
zonecodes[249] = "MX,America/Chihuahua,Mountain Time - Chihuahua";
zonecodes[250] = "MX,America/Hermosillo,Mountain Standard Time - Sonora";
zonecodes[251] = "MX,America/Tijuana,Pacific Time";
zonecodes[252] = "MY,Asia/Kuala_Lumpur,peninsular Malaysia";
zonecodes[253] = "MY,Asia/Kuching,Sabah & Sarawak";
zonecodes[254] = "MZ,Africa/Maputo,null";
zonecodes[255] = "NA,Africa/Windhoek,null";
zonecodes[256] = "NC,Pacific/Noumea,null";
zonecodes[257] = "NE,Africa/Niamey,null";
zonecodes[258] = "NF,Pacific/Norfolk,null";
zonecodes[259] = "NG,Africa/Lagos,null";
zonecodes[260] = "NI,America/Managua,null";
zonecodes[261] = "NL,Europe/Amsterdam,null";
zonecodes[262] = "NO,Europe/Oslo,null";
zonecodes[263] = "NP,Asia/Katmandu,null";
zonecodes[264] = "NR,Pacific/Nauru,null";
zonecodes[265] = "NU,Pacific/Niue,null";
zonecodes[266] = "NZ,Pacific/Auckland,most locations";
zonecodes[267] = "NZ,Pacific/Chatham,Chatham Islands";
zonecodes[268] = "OM,Asia/Muscat,null";
zonecodes[269] = "PA,America/Panama,null";
zonecodes[270] = "PE,America/Lima,null";
zonecodes[271] = "PF,Pacific/Tahiti,Society Islands";
zonecodes[272] = "PF,Pacific/Marquesas,Marquesas Islands";
zonecodes[273] = "PF,Pacific/Gambier,Gambier Islands";
zonecodes[274] = "PG,Pacific/Port_Moresby,null";
zonecodes[275] = "PH,Asia/Manila,null";
zonecodes[276] = "PK,Asia/Karachi,null";
zonecodes[277] = "PL,Europe/Warsaw,null";
zonecodes[278] = "PM,America/Miquelon,null";
zonecodes[279] = "PN,Pacific/Pitcairn,null";
zonecodes[280] = "PR,America/Puerto_Rico,null";
zonecodes[281] = "PS,Asia/Gaza,null";
zonecodes[282] = "PT,Europe/Lisbon,mainland";
zonecodes[283] = "PT,Atlantic/Madeira,Madeira Islands";
zonecodes[284] = "PT,Atlantic/Azores,Azores";
zonecodes[285] = "PW,Pacific/Palau,null";
zonecodes[286] = "PY,America/Asuncion,null";
zonecodes[287] = "QA,Asia/Qatar,null";
zonecodes[288] = "RE,Indian/Reunion,null";
zonecodes[289] = "RO,Europe/Bucharest,null";
zonecodes[290] = "RS,Europe/Belgrade,null";
zonecodes[291] = "RU,Europe/Kaliningrad,Moscow-01 - Kaliningrad";
zonecodes[292] = "RU,Europe/Moscow,Moscow+00 - west Russia";
zonecodes[293] = "RU,Europe/Volgograd,Moscow+00 - Caspian Sea";
zonecodes[294] = "RU,Europe/Samara,Moscow+01 - Samara; Udmurtia";
zonecodes[295] = "RU,Asia/Yekaterinburg,Moscow+02 - Urals";
zonecodes[296] = "RU,Asia/Omsk,Moscow+03 - west Siberia";
zonecodes[297] = "RU,Asia/Novosibirsk,Moscow+03 - Novosibirsk";
zonecodes[298] = "RU,Asia/Krasnoyarsk,Moscow+04 - Yenisei River";
zonecodes[299] = "RU,Asia/Irkutsk,Moscow+05 - Lake Baikal";
zonecodes[300] = "RU,Asia/Yakutsk,Moscow+06 - Lena River";
zonecodes[301] = "RU,Asia/Vladivostok,Moscow+07 - Amur River";
zonecodes[302] = "RU,Asia/Sakhalin,Moscow+07 - Sakhalin Island";
zonecodes[303] = "RU,Asia/Magadan,Moscow+08 - Magadan";
zonecodes[304] = "RU,Asia/Kamchatka,Moscow+09 - Kamchatka";
zonecodes[305] = "RU,Asia/Anadyr,Moscow+10 - Bering Sea";
zonecodes[306] = "RW,Africa/Kigali,null";
zonecodes[307] = "SA,Asia/Riyadh,null";
zonecodes[308] = "SB,Pacific/Guadalcanal,null";
zonecodes[309] = "SC,Indian/Mahe,null";
zonecodes[310] = "SD,Africa/Khartoum,null";
zonecodes[311] = "SE,Europe/Stockholm,null";
zonecodes[312] = "SG,Asia/Singapore,null";
zonecodes[313] = "SH,Atlantic/St_Helena,null";
zonecodes[314] = "SI,Europe/Ljubljana,null";
zonecodes[315] = "SJ,Arctic/Longyearbyen,Svalbard";
zonecodes[316] = "SJ,Atlantic/Jan_Mayen,Jan Mayen";
zonecodes[317] = "SK,Europe/Bratislava,null";
zonecodes[318] = "SL,Africa/Freetown,null";
zonecodes[319] = "SM,Europe/San_Marino,null";
zonecodes[320] = "SN,Africa/Dakar,null";
zonecodes[321] = "SO,Africa/Mogadishu,null";
zonecodes[322] = "SR,America/Paramaribo,null";
zonecodes[323] = "ST,Africa/Sao_Tome,null";
zonecodes[324] = "SV,America/El_Salvador,null";
zonecodes[325] = "SY,Asia/Damascus,null";
zonecodes[326] = "SZ,Africa/Mbabane,null";
zonecodes[327] = "TC,America/Grand_Turk,null";
zonecodes[328] = "TD,Africa/Ndjamena,null";
zonecodes[329] = "TF,Indian/Kerguelen,null";
zonecodes[330] = "TG,Africa/Lome,null";
zonecodes[331] = "TH,Asia/Bangkok,null";
zonecodes[332] = "TJ,Asia/Dushanbe,null";
zonecodes[333] = "TK,Pacific/Fakaofo,null";
zonecodes[334] = "TL,Asia/Dili,null";
zonecodes[335] = "TM,Asia/Ashgabat,null";
zonecodes[336] = "TN,Africa/Tunis,null";
zonecodes[337] = "TO,Pacific/Tongatapu,null";
zonecodes[338] = "TR,Europe/Istanbul,null";
zonecodes[339] = "TT,America/Port_of_Spain,null";
zonecodes[340] = "TV,Pacific/Funafuti,null";
zonecodes[341] = "TW,Asia/Taipei,null";
zonecodes[342] = "TZ,Africa/Dar_es_Salaam,null";
zonecodes[343] = "UA,Europe/Kiev,most locations";
zonecodes[344] = "UA,Europe/Uzhgorod,Ruthenia";
zonecodes[345] = "UA,Europe/Zaporozhye,Zaporozh'ye; E Lugansk";
zonecodes[346] = "UA,Europe/Simferopol,central Crimea";
zonecodes[347] = "UG,Africa/Kampala,null";
zonecodes[348] = "UM,Pacific/Johnston,Johnston Atoll";
zonecodes[349] = "UM,Pacific/Midway,Midway Islands";
zonecodes[350] = "UM,Pacific/Wake,Wake Island";
zonecodes[351] = "US,America/New_York,Eastern Time";
zonecodes[352] = "US,America/Detroit,Eastern Time - Michigan - most locations";
zonecodes[353] = "US,America/Kentucky/Louisville,Eastern Time - Kentucky - Louisville area";
zonecodes[354] = "US,America/Kentucky/Monticello,Eastern Time - Kentucky - Wayne County";
zonecodes[355] = "US,America/Indiana/Indianapolis,Eastern Time - Indiana - most locations";
zonecodes[356] = "US,America/Indiana/Marengo,Eastern Time - Indiana - Crawford County";
zonecodes[357] = "US,America/Indiana/Knox,Eastern Time - Indiana - Starke County";
zonecodes[358] = "US,America/Indiana/Vevay,Eastern Time - Indiana - Switzerland County";
zonecodes[359] = "US,America/Chicago,Central Time";
zonecodes[360] = "US,America/Indiana/Vincennes,Central Time - Indiana - Daviess; Dubois; Knox; Martin; Perry & Pulaski Counties";
zonecodes[361] = "US,America/Indiana/Petersburg,Central Time - Indiana - Pike County";
zonecodes[362] = "US,America/Menominee,Central Time - Michigan - Dickinson; Gogebic; Iron & Menominee Counties";
zonecodes[363] = "US,America/North_Dakota/Center,Central Time - North Dakota - Oliver County";
zonecodes[364] = "US,America/North_Dakota/New_Salem,Central Time - North Dakota - Morton County (except Mandan area)";
zonecodes[365] = "US,America/Denver,Mountain Time";
zonecodes[366] = "US,America/Boise,Mountain Time - south Idaho & east Oregon";
zonecodes[367] = "US,America/Shiprock,Mountain Time - Navajo";
zonecodes[368] = "US,America/Phoenix,Mountain Standard Time - Arizona";
zonecodes[369] = "US,America/Los_Angeles,Pacific Time";
zonecodes[370] = "US,America/Anchorage,Alaska Time";
zonecodes[371] = "US,America/Juneau,Alaska Time - Alaska panhandle";
zonecodes[372] = "US,America/Yakutat,Alaska Time - Alaska panhandle neck";
zonecodes[373] = "US,America/Nome,Alaska Time - west Alaska";
zonecodes[374] = "US,America/Adak,Aleutian Islands";
zonecodes[375] = "US,Pacific/Honolulu,Hawaii";
zonecodes[376] = "UY,America/Montevideo,null";
zonecodes[377] = "UZ,Asia/Samarkand,west Uzbekistan";
zonecodes[378] = "UZ,Asia/Tashkent,east Uzbekistan";
zonecodes[379] = "VA,Europe/Vatican,null";
zonecodes[380] = "VC,America/St_Vincent,null";
zonecodes[381] = "VE,America/Caracas,null";
zonecodes[382] = "VG,America/Tortola,null";
zonecodes[383] = "VI,America/St_Thomas,null";
zonecodes[384] = "VN,Asia/Saigon,null";
zonecodes[385] = "VU,Pacific/Efate,null";
zonecodes[386] = "WF,Pacific/Wallis,null";
zonecodes[387] = "WS,Pacific/Apia,null";
zonecodes[388] = "YE,Asia/Aden,null";
zonecodes[389] = "YT,Indian/Mayotte,null";
zonecodes[390] = "ZA,Africa/Johannesburg,null";
zonecodes[391] = "ZM,Africa/Lusaka,null";
// This is the last slot, index 392, one less than the array size of 393. Any record added after it
// needs the field's size raised to match.
zonecodes[392] = "ZW,Africa/Harare,null";

       // Always true; the constructor ignores the value.
       return(true);
      }


    // Returns a copy of the given array with room for one more element, or null if it is not an array
    private Object arrayExpand(Object array)
     {
      // Calling getClass on a null argument throws NullPointerException before the array check
      // runs. getZoneListing never passes null, because listing always holds an array.
      Class arrayClass   = array.getClass();
      // For a non-array argument the result is null. A caller that casts the result and then
      // indexes into it would fail with NullPointerException; getZoneListing always passes a
      // String[], so this branch is never taken there.
      if (!arrayClass.isArray())
       {
        return(null);
       }

      // Array.getLength reads the length of both object and primitive arrays, so the helper is not
      // tied to String[].
      int length         = Array.getLength(array);

      int newLength      = length + 1;
      // Keeping the original component type means a String[] argument produces a String[] result,
      // which is what makes the cast in getZoneListing succeed. Creating an Object[] instead would
      // make that cast throw ClassCastException.
      Class componentType = array.getClass().getComponentType();
      // Every slot of the new array starts at its default value, null for references and zero for
      // primitives. After the copy only the last slot keeps that default, and the caller is
      // expected to fill it.
      Object newArray     = Array.newInstance(componentType, newLength);

      // Math.min(length, newLength) always equals length here, because newLength is length + 1.
      // All old elements keep their indices, and only the final slot is left at its default. For
      // example, a length of 2 gives a new length of 3, two elements are copied, and index 2 stays
      // null.
      System.arraycopy(array, 0, newArray, 0, Math.min(length, newLength));

      // The argument array is left unchanged. Callers must use the returned array, as
      // getZoneListing does by reassigning listing.
      return(newArray);
     }
 }
