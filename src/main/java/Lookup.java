import java.lang.reflect.Array;

public class Lookup
 {
    // Each entry: country code, time zone id, description ("null" when none)
    private String[] zonecodes = new String[393];

    public Lookup()
     {
       populateArray();
     }

    public String[] getZoneListing(String countrycode)
     {
       char quote = 34;
       String inval="";
       String[] listing = new String[0];

       countrycode = countrycode.toUpperCase();

       for (int i=0; i < zonecodes.length; i++)
        {
          String [] parts = zonecodes[i].split(",");

          if (parts[0].equals(countrycode))
           {
            listing = (String[]) arrayExpand(listing);
            listing[listing.length - 1] = new String(parts[1]).trim();
           }
        }

      return (listing);
     }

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
    return(countries);
     }

    private boolean populateArray()
     {
zonecodes[0] = new String("AD,Europe/Andorra,null");
zonecodes[1] = new String("AE,Asia/Dubai,null");
zonecodes[2] = new String("AF,Asia/Kabul,null");
zonecodes[3] = new String("AG,America/Antigua,null");
zonecodes[4] = new String("AI,America/Anguilla,null");
zonecodes[5] = new String("AL,Europe/Tirane,null");
zonecodes[6] = new String("AM,Asia/Yerevan,null");
zonecodes[7] = new String("AN,America/Curacao,null");
zonecodes[8] = new String("AO,Africa/Luanda,null");
zonecodes[9] = new String("AQ,Antarctica/McMurdo,McMurdo Station; Ross Island");
zonecodes[10] = new String("AQ,Antarctica/South_Pole,Amundsen-Scott Station; South Pole");
zonecodes[11] = new String("AQ,Antarctica/Rothera,Rothera Station; Adelaide Island");
zonecodes[12] = new String("AQ,Antarctica/Palmer,Palmer Station; Anvers Island");
zonecodes[13] = new String("AQ,Antarctica/Mawson,Mawson Station; Holme Bay");
zonecodes[14] = new String("AQ,Antarctica/Davis,Davis Station; Vestfold Hills");
zonecodes[15] = new String("AQ,Antarctica/Casey,Casey Station; Bailey Peninsula");
zonecodes[16] = new String("AQ,Antarctica/Vostok,Vostok Station; S Magnetic Pole");
zonecodes[17] = new String("AQ,Antarctica/DumontDUrville,Dumont-d'Urville Base; Terre Adelie");
zonecodes[18] = new String("AQ,Antarctica/Syowa,Syowa Station; E Ongul I");
zonecodes[19] = new String("AR,America/Argentina/Buenos_Aires,Buenos Aires (BA; CF)");
zonecodes[20] = new String("AR,America/Argentina/Cordoba,Most Locations (CB; CC; CN; ER; FM; LP; MN; NQ; RN; SA; SE; SF; SL)");
zonecodes[21] = new String("AR,America/Argentina/Jujuy,Jujuy (JY)");
zonecodes[22] = new String("AR,America/Argentina/Tucuman,Tucuman (TM)");
zonecodes[23] = new String("AR,America/Argentina/Catamarca,Catamarca (CT);Chubut (CH)");
zonecodes[24] = new String("AR,America/Argentina/La_Rioja,La Rioja (LR)");
zonecodes[25] = new String("AR,America/Argentina/San_Juan,San Juan (SJ)");
zonecodes[26] = new String("AR,America/Argentina/Mendoza,Mendoza (MZ)");
zonecodes[27] = new String("AR,America/Argentina/Rio_Gallegos,Santa Cruz (SC)");
zonecodes[28] = new String("AR,America/Argentina/Ushuaia,Tierra del Fuego (TF)");
zonecodes[29] = new String("AS,Pacific/Pago_Pago,null");
zonecodes[30] = new String("AT,Europe/Vienna,null");
zonecodes[31] = new String("AU,Australia/Lord_Howe,Lord Howe Island");
zonecodes[32] = new String("AU,Australia/Hobart,Tasmania - most locations");
zonecodes[33] = new String("AU,Australia/Currie,Tasmania - King Island");
zonecodes[34] = new String("AU,Australia/Melbourne,Victoria");
zonecodes[35] = new String("AU,Australia/Sydney,New South Wales - most locations");
zonecodes[36] = new String("AU,Australia/Broken_Hill,New South Wales - Yancowinna");
zonecodes[37] = new String("AU,Australia/Brisbane,Queensland - most locations");
zonecodes[38] = new String("AU,Australia/Lindeman,Queensland - Holiday Islands");
zonecodes[39] = new String("AU,Australia/Adelaide,South Australia");
zonecodes[40] = new String("AU,Australia/Darwin,Northern Territory");
zonecodes[41] = new String("AU,Australia/Perth,Western Australia");
zonecodes[42] = new String("AW,America/Aruba,null");
zonecodes[43] = new String("AX,Europe/Mariehamn,null");
zonecodes[44] = new String("AZ,Asia/Baku,null");
zonecodes[45] = new String("BA,Europe/Sarajevo,null");
zonecodes[46] = new String("BB,America/Barbados,null");
zonecodes[47] = new String("BD,Asia/Dhaka,null");
zonecodes[48] = new String("BE,Europe/Brussels,null");
zonecodes[49] = new String("BF,Africa/Ouagadougou,null");
zonecodes[50] = new String("BG,Europe/Sofia,null");
zonecodes[51] = new String("BH,Asia/Bahrain,null");
zonecodes[52] = new String("BI,Africa/Bujumbura,null");
zonecodes[53] = new String("BJ,Africa/Porto-Novo,null");
zonecodes[54] = new String("BM,Atlantic/Bermuda,null");
zonecodes[55] = new String("BN,Asia/Brunei,null");
zonecodes[56] = new String("BO,America/La_Paz,null");
zonecodes[57] = new String("BR,America/Noronha,Atlantic islands");
zonecodes[58] = new String("BR,America/Belem,Amapa; E Para");
zonecodes[59] = new String("BR,America/Fortaleza,NE Brazil (MA; PI; CE; RN; PB)");
zonecodes[60] = new String("BR,America/Recife,Pernambuco");
zonecodes[61] = new String("BR,America/Araguaina,Tocantins");
zonecodes[62] = new String("BR,America/Maceio,Alagoas; Sergipe");
zonecodes[63] = new String("BR,America/Bahia,Bahia");
zonecodes[64] = new String("BR,America/Sao_Paulo,S & SE Brazil (GO; DF; MG; ES; RJ; SP; PR; SC; RS)");
zonecodes[65] = new String("BR,America/Campo_Grande,Mato Grosso do Sul");
zonecodes[66] = new String("BR,America/Cuiaba,Mato Grosso");
zonecodes[67] = new String("BR,America/Porto_Velho,W Para; Rondonia");
zonecodes[68] = new String("BR,America/Boa_Vista,Roraima");
zonecodes[69] = new String("BR,America/Manaus,E Amazonas");
zonecodes[70] = new String("BR,America/Eirunepe,W Amazonas");
zonecodes[71] = new String("BR,America/Rio_Branco,Acre");
zonecodes[72] = new String("BS,America/Nassau,null");
zonecodes[73] = new String("BT,Asia/Thimphu,null");
zonecodes[74] = new String("BW,Africa/Gaborone,null");
zonecodes[75] = new String("BY,Europe/Minsk,null");
zonecodes[76] = new String("BZ,America/Belize,null");
zonecodes[77] = new String("CA,America/St_Johns,Newfoundland Time including SE Labrador");
zonecodes[78] = new String("CA,America/Halifax,Atlantic Time - Nova Scotia (most places); PEI");
zonecodes[79] = new String("CA,America/Glace_Bay,Atlantic Time - Nova Scotia");
zonecodes[80] = new String("CA,America/Moncton,Atlantic Time - New Brunswick");
zonecodes[81] = new String("CA,America/Goose_Bay,Atlantic Time - Labrador - most locations");
zonecodes[82] = new String("CA,America/Blanc-Sablon,Atlantic Standard Time - Quebec - Lower North Shore");
zonecodes[83] = new String("CA,America/Montreal,Eastern Time - Quebec - most locations");
zonecodes[84] = new String("CA,America/Toronto,Eastern Time - Ontario - most locations");
zonecodes[85] = new String("CA,America/Nipigon,Eastern Time - Ontario & Quebec");
zonecodes[86] = new String("CA,America/Thunder_Bay,Eastern Time - Thunder Bay; Ontario");
zonecodes[87] = new String("CA,America/Pangnirtung,Eastern Time - Pangnirtung; Nunavut");
zonecodes[88] = new String("CA,America/Iqaluit,Eastern Time - east Nunavut");
zonecodes[89] = new String("CA,America/Atikokan,Eastern Standard Time - Atikokan; Ontario and Southampton I; Nunavut");
zonecodes[90] = new String("CA,America/Rankin_Inlet,Central Time - central Nunavut");
zonecodes[91] = new String("CA,America/Winnipeg,Central Time - Manitoba & west Ontario");
zonecodes[92] = new String("CA,America/Rainy_River,Central Time - Rainy River & Fort Frances; Ontario");
zonecodes[93] = new String("CA,America/Cambridge_Bay,Central Time - west Nunavut");
zonecodes[94] = new String("CA,America/Regina,Central Standard Time - Saskatchewan - most locations");
zonecodes[95] = new String("CA,America/Swift_Current,Central Standard Time - Saskatchewan - midwest");
zonecodes[96] = new String("CA,America/Edmonton,Mountain Time - Alberta; east British Columbia & west Saskatchewan");
zonecodes[97] = new String("CA,America/Yellowknife,Mountain Time - central Northwest Territories");
zonecodes[98] = new String("CA,America/Inuvik,Mountain Time - west Northwest Territories");
zonecodes[99] = new String("CA,America/Dawson_Creek,Mountain Standard Time - Dawson Creek & Fort Saint John + British Columbia");
zonecodes[100] = new String("CA,America/Vancouver,Pacific Time - west British Columbia");
zonecodes[101] = new String("CA,America/Whitehorse,Pacific Time - south Yukon");
zonecodes[102] = new String("CA,America/Dawson,Pacific Time - north Yukon");
zonecodes[103] = new String("CC,Indian/Cocos,null");
zonecodes[104] = new String("CD,Africa/Kinshasa,west Dem. Rep. of Congo");
zonecodes[105] = new String("CD,Africa/Lubumbashi,east Dem. Rep. of Congo");
zonecodes[106] = new String("CF,Africa/Bangui,null");
zonecodes[107] = new String("CG,Africa/Brazzaville,null");
zonecodes[108] = new String("CH,Europe/Zurich,null");
zonecodes[109] = new String("CI,Africa/Abidjan,null");
zonecodes[110] = new String("CK,Pacific/Rarotonga,null");
zonecodes[111] = new String("CL,America/Santiago,most locations");
zonecodes[112] = new String("CL,Pacific/Easter,Easter Island & Sala y Gomez");
zonecodes[113] = new String("CM,Africa/Douala,null");
zonecodes[114] = new String("CN,Asia/Shanghai,east China - Beijing; Guangdong; Shanghai; etc.");
zonecodes[115] = new String("CN,Asia/Harbin,Heilongjiang (except Mohe); Jilin");
zonecodes[116] = new String("CN,Asia/Chongqing,central China - Sichuan; Yunnan; Guangxi; Shaanxi; Guizhou; etc.");
zonecodes[117] = new String("CN,Asia/Urumqi,most of Tibet & Xinjiang");
zonecodes[118] = new String("CN,Asia/Kashgar,west Tibet & Xinjiang");
zonecodes[119] = new String("CO,America/Bogota,null");
zonecodes[120] = new String("CR,America/Costa_Rica,null");
zonecodes[121] = new String("CU,America/Havana,null");
zonecodes[122] = new String("CV,Atlantic/Cape_Verde,null");
zonecodes[123] = new String("CX,Indian/Christmas,null");
zonecodes[124] = new String("CY,Asia/Nicosia,null");
zonecodes[125] = new String("CZ,Europe/Prague,null");
zonecodes[126] = new String("DE,Europe/Berlin,null");
zonecodes[127] = new String("DJ,Africa/Djibouti,null");
zonecodes[128] = new String("DK,Europe/Copenhagen,null");
zonecodes[129] = new String("DM,America/Dominica,null");
zonecodes[130] = new String("DO,America/Santo_Domingo,null");
zonecodes[131] = new String("DZ,Africa/Algiers,null");
zonecodes[132] = new String("EC,America/Guayaquil,mainland");
zonecodes[133] = new String("EC,Pacific/Galapagos,Galapagos Islands");
zonecodes[134] = new String("EE,Europe/Tallinn,null");
zonecodes[135] = new String("EG,Africa/Cairo,null");
zonecodes[136] = new String("EH,Africa/El_Aaiun,null");
zonecodes[137] = new String("ER,Africa/Asmera,null");
zonecodes[138] = new String("ES,Europe/Madrid,mainland");
zonecodes[139] = new String("ES,Africa/Ceuta,Ceuta & Melilla");
zonecodes[140] = new String("ES,Atlantic/Canary,Canary Islands");
zonecodes[141] = new String("ET,Africa/Addis_Ababa,null");
zonecodes[142] = new String("FI,Europe/Helsinki,null");
zonecodes[143] = new String("FJ,Pacific/Fiji,null");
zonecodes[144] = new String("FK,Atlantic/Stanley,null");
zonecodes[145] = new String("FM,Pacific/Truk,Truk (Chuuk) and Yap");
zonecodes[146] = new String("FM,Pacific/Ponape,Ponape (Pohnpei)");
zonecodes[147] = new String("FM,Pacific/Kosrae,Kosrae");
zonecodes[148] = new String("FO,Atlantic/Faeroe,null");
zonecodes[149] = new String("FR,Europe/Paris,null");
zonecodes[150] = new String("GA,Africa/Libreville,null");
zonecodes[151] = new String("GB,Europe/London,null");
zonecodes[152] = new String("GD,America/Grenada,null");
zonecodes[153] = new String("GE,Asia/Tbilisi,null");
zonecodes[154] = new String("GF,America/Cayenne,null");
zonecodes[155] = new String("GG,Europe/Guernsey,null");
zonecodes[156] = new String("GH,Africa/Accra,null");
zonecodes[157] = new String("GI,Europe/Gibraltar,null");
zonecodes[158] = new String("GL,America/Godthab,most locations");
zonecodes[159] = new String("GL,America/Danmarkshavn,east coast; north of Scoresbysund");
zonecodes[160] = new String("GL,America/Scoresbysund,Scoresbysund / Ittoqqortoormiit");
zonecodes[161] = new String("GL,America/Thule,Thule / Pituffik");
zonecodes[162] = new String("GM,Africa/Banjul,null");
zonecodes[163] = new String("GN,Africa/Conakry,null");
zonecodes[164] = new String("GP,America/Guadeloupe,null");
zonecodes[165] = new String("GQ,Africa/Malabo,null");
zonecodes[166] = new String("GR,Europe/Athens,null");
zonecodes[167] = new String("GS,Atlantic/South_Georgia,null");
zonecodes[168] = new String("GT,America/Guatemala,null");
zonecodes[169] = new String("GU,Pacific/Guam,null");
zonecodes[170] = new String("GW,Africa/Bissau,null");
zonecodes[171] = new String("GY,America/Guyana,null");
zonecodes[172] = new String("HK,Asia/Hong_Kong,null");
zonecodes[173] = new String("HN,America/Tegucigalpa,null");
zonecodes[174] = new String("HR,Europe/Zagreb,null");
zonecodes[175] = new String("HT,America/Port-au-Prince,null");
zonecodes[176] = new String("HU,Europe/Budapest,null");
zonecodes[177] = new String("ID,Asia/Jakarta,Java & Sumatra");
zonecodes[178] = new String("ID,Asia/Pontianak,west & central Borneo");
zonecodes[179] = new String("ID,Asia/Makassar,east & south Borneo; Celebes; Bali; Nusa Tengarra; west Timor");
zonecodes[180] = new String("ID,Asia/Jayapura,Irian Jaya & the Moluccas");
zonecodes[181] = new String("IE,Europe/Dublin,null");
zonecodes[182] = new String("IL,Asia/Jerusalem,null");
zonecodes[183] = new String("IM,Europe/Isle_of_Man,null");
zonecodes[184] = new String("IN,Asia/Calcutta,null");
zonecodes[185] = new String("IO,Indian/Chagos,null");
zonecodes[186] = new String("IQ,Asia/Baghdad,null");
zonecodes[187] = new String("IR,Asia/Tehran,null");
zonecodes[188] = new String("IS,Atlantic/Reykjavik,null");
zonecodes[189] = new String("IT,Europe/Rome,null");
zonecodes[190] = new String("JE,Europe/Jersey,null");
zonecodes[191] = new String("JM,America/Jamaica,null");
zonecodes[192] = new String("JO,Asia/Amman,null");
zonecodes[193] = new String("JP,Asia/Tokyo,null");
zonecodes[194] = new String("KE,Africa/Nairobi,null");
zonecodes[195] = new String("KG,Asia/Bishkek,null");
zonecodes[196] = new String("KH,Asia/Phnom_Penh,null");
zonecodes[197] = new String("KI,Pacific/Tarawa,Gilbert Islands");
zonecodes[198] = new String("KI,Pacific/Enderbury,Phoenix Islands");
zonecodes[199] = new String("KI,Pacific/Kiritimati,Line Islands");
zonecodes[200] = new String("KM,Indian/Comoro,null");
zonecodes[201] = new String("KN,America/St_Kitts,null");
zonecodes[202] = new String("KP,Asia/Pyongyang,null");
zonecodes[203] = new String("KR,Asia/Seoul,null");
zonecodes[204] = new String("KW,Asia/Kuwait,null");
zonecodes[205] = new String("KY,America/Cayman,null");
zonecodes[206] = new String("KZ,Asia/Almaty,most locations");
zonecodes[207] = new String("KZ,Asia/Qyzylorda,Qyzylorda (Kyzylorda; Kzyl-Orda)");
zonecodes[208] = new String("KZ,Asia/Aqtobe,Aqtobe (Aktobe)");
zonecodes[209] = new String("KZ,Asia/Aqtau,Atyrau (Atirau; Gur'yev); Mangghystau (Mankistau)");
zonecodes[210] = new String("KZ,Asia/Oral,West Kazakhstan");
zonecodes[211] = new String("LA,Asia/Vientiane,null");
zonecodes[212] = new String("LB,Asia/Beirut,null");
zonecodes[213] = new String("LC,America/St_Lucia,null");
zonecodes[214] = new String("LI,Europe/Vaduz,null");
zonecodes[215] = new String("LK,Asia/Colombo,null");
zonecodes[216] = new String("LR,Africa/Monrovia,null");
zonecodes[217] = new String("LS,Africa/Maseru,null");
zonecodes[218] = new String("LT,Europe/Vilnius,null");
zonecodes[219] = new String("LU,Europe/Luxembourg,null");
zonecodes[220] = new String("LV,Europe/Riga,null");
zonecodes[221] = new String("LY,Africa/Tripoli,null");
zonecodes[222] = new String("MA,Africa/Casablanca,null");
zonecodes[223] = new String("MC,Europe/Monaco,null");
zonecodes[224] = new String("MD,Europe/Chisinau,null");
zonecodes[225] = new String("ME,Europe/Podgorica,null");
zonecodes[226] = new String("MG,Indian/Antananarivo,null");
zonecodes[227] = new String("MH,Pacific/Majuro,most locations");
zonecodes[228] = new String("MH,Pacific/Kwajalein,Kwajalein");
zonecodes[229] = new String("MK,Europe/Skopje,null");
zonecodes[230] = new String("ML,Africa/Bamako,null");
zonecodes[231] = new String("MM,Asia/Rangoon,null");
zonecodes[232] = new String("MN,Asia/Ulaanbaatar,most locations");
zonecodes[233] = new String("MN,Asia/Hovd,Bayan-Olgiy; Govi-Altai; Hovd; Uvs; Zavkhan");
zonecodes[234] = new String("MN,Asia/Choibalsan,Dornod; Sukhbaatar");
zonecodes[235] = new String("MO,Asia/Macau,null");
zonecodes[236] = new String("MP,Pacific/Saipan,null");
zonecodes[237] = new String("MQ,America/Martinique,null");
zonecodes[238] = new String("MR,Africa/Nouakchott,null");
zonecodes[239] = new String("MS,America/Montserrat,null");
zonecodes[240] = new String("MT,Europe/Malta,null");
zonecodes[241] = new String("MU,Indian/Mauritius,null");
zonecodes[242] = new String("MV,Indian/Maldives,null");
zonecodes[243] = new String("MW,Africa/Blantyre,null");
zonecodes[244] = new String("MX,America/Mexico_City,Central Time - most locations");
zonecodes[245] = new String("MX,America/Cancun,Central Time - Quintana Roo");
zonecodes[246] = new String("MX,America/Merida,Central Time - Campeche; Yucatan");
zonecodes[247] = new String("MX,America/Monterrey,Central Time - Coahuila; Durango; Nuevo Leon; Tamaulipas");
zonecodes[248] = new String("MX,America/Mazatlan,Mountain Time - S Baja; Nayarit; Sinaloa");
zonecodes[249] = new String("MX,America/Chihuahua,Mountain Time - Chihuahua");
zonecodes[250] = new String("MX,America/Hermosillo,Mountain Standard Time - Sonora");
zonecodes[251] = new String("MX,America/Tijuana,Pacific Time");
zonecodes[252] = new String("MY,Asia/Kuala_Lumpur,peninsular Malaysia");
zonecodes[253] = new String("MY,Asia/Kuching,Sabah & Sarawak");
zonecodes[254] = new String("MZ,Africa/Maputo,null");
zonecodes[255] = new String("NA,Africa/Windhoek,null");
zonecodes[256] = new String("NC,Pacific/Noumea,null");
zonecodes[257] = new String("NE,Africa/Niamey,null");
zonecodes[258] = new String("NF,Pacific/Norfolk,null");
zonecodes[259] = new String("NG,Africa/Lagos,null");
zonecodes[260] = new String("NI,America/Managua,null");
zonecodes[261] = new String("NL,Europe/Amsterdam,null");
zonecodes[262] = new String("NO,Europe/Oslo,null");
zonecodes[263] = new String("NP,Asia/Katmandu,null");
zonecodes[264] = new String("NR,Pacific/Nauru,null");
zonecodes[265] = new String("NU,Pacific/Niue,null");
zonecodes[266] = new String("NZ,Pacific/Auckland,most locations");
zonecodes[267] = new String("NZ,Pacific/Chatham,Chatham Islands");
zonecodes[268] = new String("OM,Asia/Muscat,null");
zonecodes[269] = new String("PA,America/Panama,null");
zonecodes[270] = new String("PE,America/Lima,null");
zonecodes[271] = new String("PF,Pacific/Tahiti,Society Islands");
zonecodes[272] = new String("PF,Pacific/Marquesas,Marquesas Islands");
zonecodes[273] = new String("PF,Pacific/Gambier,Gambier Islands");
zonecodes[274] = new String("PG,Pacific/Port_Moresby,null");
zonecodes[275] = new String("PH,Asia/Manila,null");
zonecodes[276] = new String("PK,Asia/Karachi,null");
zonecodes[277] = new String("PL,Europe/Warsaw,null");
zonecodes[278] = new String("PM,America/Miquelon,null");
zonecodes[279] = new String("PN,Pacific/Pitcairn,null");
zonecodes[280] = new String("PR,America/Puerto_Rico,null");
zonecodes[281] = new String("PS,Asia/Gaza,null");
zonecodes[282] = new String("PT,Europe/Lisbon,mainland");
zonecodes[283] = new String("PT,Atlantic/Madeira,Madeira Islands");
zonecodes[284] = new String("PT,Atlantic/Azores,Azores");
zonecodes[285] = new String("PW,Pacific/Palau,null");
zonecodes[286] = new String("PY,America/Asuncion,null");
zonecodes[287] = new String("QA,Asia/Qatar,null");
zonecodes[288] = new String("RE,Indian/Reunion,null");
zonecodes[289] = new String("RO,Europe/Bucharest,null");
zonecodes[290] = new String("RS,Europe/Belgrade,null");
zonecodes[291] = new String("RU,Europe/Kaliningrad,Moscow-01 - Kaliningrad");
zonecodes[292] = new String("RU,Europe/Moscow,Moscow+00 - west Russia");
zonecodes[293] = new String("RU,Europe/Volgograd,Moscow+00 - Caspian Sea");
zonecodes[294] = new String("RU,Europe/Samara,Moscow+01 - Samara; Udmurtia");
zonecodes[295] = new String("RU,Asia/Yekaterinburg,Moscow+02 - Urals");
zonecodes[296] = new String("RU,Asia/Omsk,Moscow+03 - west Siberia");
zonecodes[297] = new String("RU,Asia/Novosibirsk,Moscow+03 - Novosibirsk");
zonecodes[298] = new String("RU,Asia/Krasnoyarsk,Moscow+04 - Yenisei River");
zonecodes[299] = new String("RU,Asia/Irkutsk,Moscow+05 - Lake Baikal");
zonecodes[300] = new String("RU,Asia/Yakutsk,Moscow+06 - Lena River");
zonecodes[301] = new String("RU,Asia/Vladivostok,Moscow+07 - Amur River");
zonecodes[302] = new String("RU,Asia/Sakhalin,Moscow+07 - Sakhalin Island");
zonecodes[303] = new String("RU,Asia/Magadan,Moscow+08 - Magadan");
zonecodes[304] = new String("RU,Asia/Kamchatka,Moscow+09 - Kamchatka");
zonecodes[305] = new String("RU,Asia/Anadyr,Moscow+10 - Bering Sea");
zonecodes[306] = new String("RW,Africa/Kigali,null");
zonecodes[307] = new String("SA,Asia/Riyadh,null");
zonecodes[308] = new String("SB,Pacific/Guadalcanal,null");
zonecodes[309] = new String("SC,Indian/Mahe,null");
zonecodes[310] = new String("SD,Africa/Khartoum,null");
zonecodes[311] = new String("SE,Europe/Stockholm,null");
zonecodes[312] = new String("SG,Asia/Singapore,null");
zonecodes[313] = new String("SH,Atlantic/St_Helena,null");
zonecodes[314] = new String("SI,Europe/Ljubljana,null");
zonecodes[315] = new String("SJ,Arctic/Longyearbyen,Svalbard");
zonecodes[316] = new String("SJ,Atlantic/Jan_Mayen,Jan Mayen");
zonecodes[317] = new String("SK,Europe/Bratislava,null");
zonecodes[318] = new String("SL,Africa/Freetown,null");
zonecodes[319] = new String("SM,Europe/San_Marino,null");
zonecodes[320] = new String("SN,Africa/Dakar,null");
zonecodes[321] = new String("SO,Africa/Mogadishu,null");
zonecodes[322] = new String("SR,America/Paramaribo,null");
zonecodes[323] = new String("ST,Africa/Sao_Tome,null");
zonecodes[324] = new String("SV,America/El_Salvador,null");
zonecodes[325] = new String("SY,Asia/Damascus,null");
zonecodes[326] = new String("SZ,Africa/Mbabane,null");
zonecodes[327] = new String("TC,America/Grand_Turk,null");
zonecodes[328] = new String("TD,Africa/Ndjamena,null");
zonecodes[329] = new String("TF,Indian/Kerguelen,null");
zonecodes[330] = new String("TG,Africa/Lome,null");
zonecodes[331] = new String("TH,Asia/Bangkok,null");
zonecodes[332] = new String("TJ,Asia/Dushanbe,null");
zonecodes[333] = new String("TK,Pacific/Fakaofo,null");
zonecodes[334] = new String("TL,Asia/Dili,null");
zonecodes[335] = new String("TM,Asia/Ashgabat,null");
zonecodes[336] = new String("TN,Africa/Tunis,null");
zonecodes[337] = new String("TO,Pacific/Tongatapu,null");
zonecodes[338] = new String("TR,Europe/Istanbul,null");
zonecodes[339] = new String("TT,America/Port_of_Spain,null");
zonecodes[340] = new String("TV,Pacific/Funafuti,null");
zonecodes[341] = new String("TW,Asia/Taipei,null");
zonecodes[342] = new String("TZ,Africa/Dar_es_Salaam,null");
zonecodes[343] = new String("UA,Europe/Kiev,most locations");
zonecodes[344] = new String("UA,Europe/Uzhgorod,Ruthenia");
zonecodes[345] = new String("UA,Europe/Zaporozhye,Zaporozh'ye; E Lugansk");
zonecodes[346] = new String("UA,Europe/Simferopol,central Crimea");
zonecodes[347] = new String("UG,Africa/Kampala,null");
zonecodes[348] = new String("UM,Pacific/Johnston,Johnston Atoll");
zonecodes[349] = new String("UM,Pacific/Midway,Midway Islands");
zonecodes[350] = new String("UM,Pacific/Wake,Wake Island");
zonecodes[351] = new String("US,America/New_York,Eastern Time");
zonecodes[352] = new String("US,America/Detroit,Eastern Time - Michigan - most locations");
zonecodes[353] = new String("US,America/Kentucky/Louisville,Eastern Time - Kentucky - Louisville area");
zonecodes[354] = new String("US,America/Kentucky/Monticello,Eastern Time - Kentucky - Wayne County");
zonecodes[355] = new String("US,America/Indiana/Indianapolis,Eastern Time - Indiana - most locations");
zonecodes[356] = new String("US,America/Indiana/Marengo,Eastern Time - Indiana - Crawford County");
zonecodes[357] = new String("US,America/Indiana/Knox,Eastern Time - Indiana - Starke County");
zonecodes[358] = new String("US,America/Indiana/Vevay,Eastern Time - Indiana - Switzerland County");
zonecodes[359] = new String("US,America/Chicago,Central Time");
zonecodes[360] = new String("US,America/Indiana/Vincennes,Central Time - Indiana - Daviess; Dubois; Knox; Martin; Perry & Pulaski Counties");
zonecodes[361] = new String("US,America/Indiana/Petersburg,Central Time - Indiana - Pike County");
zonecodes[362] = new String("US,America/Menominee,Central Time - Michigan - Dickinson; Gogebic; Iron & Menominee Counties");
zonecodes[363] = new String("US,America/North_Dakota/Center,Central Time - North Dakota - Oliver County");
zonecodes[364] = new String("US,America/North_Dakota/New_Salem,Central Time - North Dakota - Morton County (except Mandan area)");
zonecodes[365] = new String("US,America/Denver,Mountain Time");
zonecodes[366] = new String("US,America/Boise,Mountain Time - south Idaho & east Oregon");
zonecodes[367] = new String("US,America/Shiprock,Mountain Time - Navajo");
zonecodes[368] = new String("US,America/Phoenix,Mountain Standard Time - Arizona");
zonecodes[369] = new String("US,America/Los_Angeles,Pacific Time");
zonecodes[370] = new String("US,America/Anchorage,Alaska Time");
zonecodes[371] = new String("US,America/Juneau,Alaska Time - Alaska panhandle");
zonecodes[372] = new String("US,America/Yakutat,Alaska Time - Alaska panhandle neck");
zonecodes[373] = new String("US,America/Nome,Alaska Time - west Alaska");
zonecodes[374] = new String("US,America/Adak,Aleutian Islands");
zonecodes[375] = new String("US,Pacific/Honolulu,Hawaii");
zonecodes[376] = new String("UY,America/Montevideo,null");
zonecodes[377] = new String("UZ,Asia/Samarkand,west Uzbekistan");
zonecodes[378] = new String("UZ,Asia/Tashkent,east Uzbekistan");
zonecodes[379] = new String("VA,Europe/Vatican,null");
zonecodes[380] = new String("VC,America/St_Vincent,null");
zonecodes[381] = new String("VE,America/Caracas,null");
zonecodes[382] = new String("VG,America/Tortola,null");
zonecodes[383] = new String("VI,America/St_Thomas,null");
zonecodes[384] = new String("VN,Asia/Saigon,null");
zonecodes[385] = new String("VU,Pacific/Efate,null");
zonecodes[386] = new String("WF,Pacific/Wallis,null");
zonecodes[387] = new String("WS,Pacific/Apia,null");
zonecodes[388] = new String("YE,Asia/Aden,null");
zonecodes[389] = new String("YT,Indian/Mayotte,null");
zonecodes[390] = new String("ZA,Africa/Johannesburg,null");
zonecodes[391] = new String("ZM,Africa/Lusaka,null");
zonecodes[392] = new String("ZW,Africa/Harare,null");

       return(true);
      }


    // Returns a copy of the given array with room for one more element, or null if it is not an array
    private Object arrayExpand(Object array)
     {
      Class arrayClass   = array.getClass();
      if (!arrayClass.isArray())
       {
        return(null);
       }

      int length         = Array.getLength(array);

      int newLength      = length + 1;
      Class componentType = array.getClass().getComponentType();
      Object newArray     = Array.newInstance(componentType, newLength);

      System.arraycopy(array, 0, newArray, 0, Math.min(length, newLength));

      return(newArray);
     }
 }
