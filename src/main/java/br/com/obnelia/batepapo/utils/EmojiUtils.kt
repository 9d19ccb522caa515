/*
 * Holds emoji as seven hard-coded category strings and hands them out together as a list. Each
 * category function returns one String whose entries are joined by a single '|', and asList()
 * calls all seven and wraps their results in a list in a fixed order, so a position in that list
 * identifies a category. No state is kept between calls. Entries are written as UTF-16 escapes and
 * can be one, two or three chars long, so they can only be recovered by splitting on '|', never by
 * character position.
 */
package br.com.obnelia.batepapo.utils

/**
 * Has no fields or instance members, so an instance of EmojiUtils would hold nothing; all access
 * goes through the companion object declared inside it.
 */
class EmojiUtils {

    companion object {

        /**
         * Returns a read-only seven-element List<String>, one string per category, in the order of
         * these arguments rather than the order the functions are declared below: index 0 is
         * smilesAndPeople(), 3 is activity(), 4 is travelAndPlaces(), 5 is objects() and 6 is
         * simbols(). Anything that maps a list index to a category depends on this order, so
         * inserting or reordering an argument shifts every later index. Each call creates a new
         * list.
         */
        fun asList() = listOf(
                smilesAndPeople(),
                animalsAndNature(),
                foodAndDrink(),
                activity(),
                travelAndPlaces(),
                objects(),
                simbols()
        )


        fun smilesAndPeople() = "\uD83D\uDE00|\uD83D\uDE03|\uD83D\uDE04|\uD83D\uDE01|" +
                "\uD83D\uDE06|\uD83D\uDE05|\uD83D\uDE02|\uD83D\uDE0A|\uD83D\uDE07|\uD83D\uDE09|" +
                "\uD83D\uDE0C|\uD83D\uDE0D|\uD83D\uDE18|\uD83D\uDE17|\uD83D\uDE19|\uD83D\uDE1A|" +
                "\uD83D\uDE0B|\uD83D\uDE1B|\uD83D\uDE1D|\uD83D\uDE1C|\uD83D\uDE0E|\uD83D\uDE0F|" +
                "\uD83D\uDE12|\uD83D\uDE1E|\uD83D\uDE14|\uD83D\uDE1F|\uD83D\uDE15|\uD83D\uDE23|" +
                "\uD83D\uDE16|\uD83D\uDE2B|\uD83D\uDE29|\uD83D\uDE22|\uD83D\uDE2D|\uD83D\uDE24|" +
                "\uD83D\uDE20|\uD83D\uDE21|\uD83D\uDE33|\uD83D\uDE31|\uD83D\uDE28|\uD83D\uDE30|" +
                "\uD83D\uDE25|\uD83D\uDE13|\uD83D\uDE36|\uD83D\uDE10|\uD83D\uDE11|\uD83D\uDE2C|" +
                "\uD83D\uDE2F|\uD83D\uDE26|\uD83D\uDE27|\uD83D\uDE2E|\uD83D\uDE32|" +
                "\uD83D\uDE34|\uD83D\uDE2A|\uD83D\uDE35|\uD83D\uDE37|\uD83D\uDE08|\uD83D\uDC7F|" +
                "\uD83D\uDC79|\uD83D\uDC7A|\uD83D\uDCA9|\uD83D\uDC7B|\uD83D\uDC80|" +
                "\uD83D\uDC7D|\uD83D\uDC7E|\uD83C\uDF83|\uD83D\uDE3A|\uD83D\uDE38|\uD83D\uDE39|" +
                "\uD83D\uDE3E|" +
                "\uD83D\uDC50|\uD83D\uDE4C|\uD83D\uDC4F|\uD83D\uDC4D|\uD83D\uDC4E|" +
                "\uD83D\uDC4A|\u270A|\u270C\uFE0F|" +
                "\uD83D\uDC4C|\uD83D\uDC48|\uD83D\uDC49|\uD83D\uDC46|" +
                "\uD83D\uDC47|\u261D\uFE0F|\u270B|" +
                "\uD83D\uDC4B|\uD83D\uDCAA|\u270D\uFE0F|\uD83D\uDE4F|" +
                "\uD83D\uDC8D|\uD83D\uDC84|\uD83D\uDC8B|\uD83D\uDC44|" +
                "\uD83D\uDC45|\uD83D\uDC42|\uD83D\uDC43|\uD83D\uDC63|" +
                "\uD83D\uDC40|\uD83D\uDC64|\uD83D\uDC65|" +
                "\uD83D\uDC76|\uD83D\uDC67|\uD83D\uDC66|\uD83D\uDC69|\uD83D\uDC68|" +
                "\uD83D\uDC71\u200D|\uD83D\uDC75|\uD83D\uDC74|\uD83D\uDC72|" +
                "\uD83D\uDC73\u200D|\uD83D\uDC6E\u200D|" +
                "\uD83D\uDC77\u200D|\uD83D\uDC82\u200D|\uD83D\uDC70|\uD83D\uDC78|" +
                "\uD83C\uDF85|\uD83D\uDC7C|\uD83D\uDE47\u200D|\uD83D\uDC81\u200D|" +
                "\uD83D\uDE45\u200D|\uD83D\uDE46\u200D|\uD83D\uDE4B\u200D|" +
                "\uD83D\uDE4E\u200D|\uD83D\uDE4D\u200D|\uD83D\uDC87\u200D|" +
                "\uD83D\uDC86\u200D|\uD83D\uDC85|\uD83D\uDC83|\uD83D\uDC6F\u200D|" +
                "\uD83D\uDEB6\u200D|\uD83C\uDFC3\u200D|\uD83D\uDC6B|\uD83D\uDC6D|\uD83D\uDC6C|" +
                "\uD83D\uDC91|\uD83D\uDC8F|\uD83D\uDC6A|\uD83D\uDC5A|\uD83D\uDC55|\uD83D\uDC56|" +
                "\uD83D\uDC54|\uD83D\uDC57|\uD83D\uDC59|" +
                "\uD83D\uDC58|\uD83D\uDC60|\uD83D\uDC61|" +
                "\uD83D\uDC62|\uD83D\uDC5E|\uD83D\uDC5F|" +
                "\uD83C\uDFA9|\uD83D\uDC52|\uD83C\uDF93|\uD83D\uDC51|" +
                "\uD83D\uDC5D|\uD83D\uDC5B|\uD83D\uDC5C|" +
                "\uD83D\uDCBC|\uD83C\uDF92|\uD83D\uDC53|\uD83C\uDF02"


        fun animalsAndNature() = "\uD83D\uDC31|\uD83D\uDC36|\uD83D\uDC2D|" +
                "\uD83D\uDC39|\uD83D\uDC30|\uD83D\uDC3B|\uD83D\uDC3C|" +
                "\uD83D\uDC28|\uD83D\uDC2F|\uD83D\uDC2E|\uD83D\uDC37|" +
                "\uD83D\uDC3D|\uD83D\uDC38|" +
                "\uD83D\uDC35|\uD83D\uDE48|\uD83D\uDE49|\uD83D\uDC12|\uD83D\uDC14|" +
                "\uD83D\uDC27|\uD83D\uDC26|\uD83D\uDC24|" +
                "\uD83D\uDC23|\uD83D\uDC25|\uD83D\uDC3A|\uD83D\uDC17|\uD83D\uDC34|\uD83D\uDC1D|" +
                "\uD83D\uDC1B|\uD83D\uDC0C|\uD83D\uDC1A|" +
                "\uD83D\uDC1E|\uD83D\uDC1C|\uD83D\uDC22|\uD83D\uDC0D|" +
                "\uD83D\uDC19|\uD83D\uDC21|\uD83D\uDC20|" +
                "\uD83D\uDC1F|\uD83D\uDC2C|\uD83D\uDC33|\uD83D\uDC0B|\uD83D\uDC0A|\uD83D\uDC05|" +
                "\uD83D\uDC06|\uD83D\uDC18|\uD83D\uDC2A|\uD83D\uDC2B|\uD83D\uDC03|" +
                "\uD83D\uDC02|\uD83D\uDC04|" +
                "\uD83D\uDC0E|\uD83D\uDC16|\uD83D\uDC0F|\uD83D\uDC11|\uD83D\uDC10|\uD83D\uDC15|" +
                "\uD83D\uDC29|\uD83D\uDC08|\uD83D\uDC13|" +
                "\uD83D\uDC07|\uD83D\uDC01|\uD83D\uDC00|\uD83D\uDC3E|\uD83D\uDC09|" +
                "\uD83D\uDC32|\uD83C\uDF35|\uD83C\uDF84|" +
                "\uD83C\uDF32|\uD83C\uDF33|\uD83C\uDF34|\uD83C\uDF31|\uD83C\uDF3F|" +
                "\uD83C\uDF40|\uD83C\uDF8D|\uD83C\uDF43|\uD83C\uDF42|\uD83C\uDF41|" +
                "\uD83C\uDF44|\uD83C\uDF3E|\uD83D\uDC90|" +
                "\uD83C\uDF37|\uD83C\uDF39|\uD83C\uDF3A|\uD83C\uDF38|\uD83C\uDF3C|" +
                "\uD83C\uDF3B|\uD83C\uDF1E|\uD83C\uDF1D|\uD83C\uDF1B|\uD83C\uDF1C|" +
                "\uD83C\uDF1A|\uD83C\uDF15|\uD83C\uDF16|\uD83C\uDF17|\uD83C\uDF18|\uD83C\uDF11|" +
                "\uD83C\uDF12|\uD83C\uDF13|\uD83C\uDF14|\uD83C\uDF19|\uD83C\uDF0E|" +
                "\uD83C\uDF0D|\uD83C\uDF0F|\uD83D\uDCAB|\u2B50\uFE0F|" +
                "\uD83C\uDF1F|\u2728|\u26A1\uFE0F|\uD83D\uDCA5|\uD83D\uDD25|" +
                "\u2600\uFE0F|\u26C5\uFE0F|\u2601\uFE0F|" +
                "\u2744\uFE0F|\u26C4\uFE0F|\uD83D\uDCA8|\uD83D\uDCA7|\uD83D\uDCA6|\u2614\uFE0F|" +
                "\uD83C\uDF0A"

        fun foodAndDrink() = "\uD83C\uDF4E|\uD83C\uDF4F|" +
                "\uD83C\uDF50|\uD83C\uDF4A|\uD83C\uDF4B|\uD83C\uDF4C|" +
                "\uD83C\uDF49|\uD83C\uDF47|\uD83C\uDF53|" +
                "\uD83C\uDF48|\uD83C\uDF52|\uD83C\uDF4D|\uD83C\uDF45|\uD83C\uDF46|" +
                "\uD83C\uDF3D|\uD83C\uDF60|" +
                "\uD83C\uDF5E|\uD83C\uDF73|" +
                "\uD83C\uDF57|\uD83C\uDF56|\uD83C\uDF54|\uD83C\uDF5F|" +
                "\uD83C\uDF55|\uD83C\uDF5D|" +
                "\uD83C\uDF5C|\uD83C\uDF72|" +
                "\uD83C\uDF5B|\uD83C\uDF63|" +
                "\uD83C\uDF71|\uD83C\uDF64|" +
                "\uD83C\uDF59|\uD83C\uDF5A|\uD83C\uDF58|\uD83C\uDF65|" +
                "\uD83C\uDF62|\uD83C\uDF61|" +
                "\uD83C\uDF67|\uD83C\uDF68|" +
                "\uD83C\uDF66|\uD83C\uDF70|\uD83C\uDF82|" +
                "\uD83C\uDF6E|\uD83C\uDF6D|\uD83C\uDF6C|" +
                "\uD83C\uDF6B|\uD83C\uDF69|" +
                "\uD83C\uDF6A|" +
                "\uD83C\uDF30|\uD83C\uDF6F|" +
                "\uD83C\uDF7C|\u2615\uFE0F|" +
                "\uD83C\uDF75|" +
                "\uD83C\uDF76|\uD83C\uDF7A|" +
                "\uD83C\uDF7B|" +
                "\uD83C\uDF77|\uD83C\uDF78|" +
                "\uD83C\uDF79|" +
                "\uD83C\uDF74|"


        fun objects() = "\uD83D\uDCF1|\u231A\uFE0F|\uD83D\uDCF1|\uD83D\uDCF2|\uD83D\uDCBB|\uD83D\uDCBD|" +
                "\uD83D\uDCBE|" +
                "\uD83D\uDCBF|\uD83D\uDCC0|\uD83D\uDCFC|\uD83D\uDCF7|\uD83D\uDCF9|\uD83C\uDFA5|" +
                "\uD83D\uDCDE|" +
                "\u260E\uFE0F|\uD83D\uDCDF|\uD83D\uDCE0|\uD83D\uDCFA|\uD83D\uDCFB|\u23F0|" +
                "\u231B\uFE0F|" +
                "\u23F3|" +
                "\uD83D\uDCE1|\uD83D\uDD0B|\uD83D\uDD0C|\uD83D\uDCA1|\uD83D\uDD26|\uD83D\uDCB8|" +
                "\uD83D\uDCB5|" +
                "\uD83D\uDCB4|\uD83D\uDCB6|\uD83D\uDCB7|\uD83D\uDCB0|\uD83D\uDCB3|\uD83D\uDC8E|" +
                "\uD83D\uDD27|" +
                "\uD83D\uDD28|\uD83D\uDD29|\uD83D\uDD2B|\uD83D\uDCA3|\uD83D\uDD2A|\uD83D\uDEAC|" +
                "\uD83D\uDD2E|\uD83D\uDC88|\uD83D\uDD2D|\uD83D\uDD2C|\uD83D\uDC8A|\uD83D\uDC89|" +
                "\uD83D\uDEBD|\uD83D\uDEB0|\uD83D\uDEBF|\uD83D\uDEC1|\uD83D\uDD11|\uD83D\uDEAA|" +
                "\uD83C\uDF81|" +
                "\uD83C\uDF88|\uD83C\uDF8F|\uD83C\uDF80|\uD83C\uDF8A|\uD83C\uDF89|" +
                "\uD83C\uDF8E|\uD83C\uDFEE|" +
                "\uD83C\uDF90|" +
                "\uD83D\uDCE9|\uD83D\uDCE8|\uD83D\uDCE7|\uD83D\uDC8C|\uD83D\uDCE5|\uD83D\uDCE4|" +
                "\uD83D\uDCE6|" +
                "\uD83D\uDCEA|" +
                "\uD83D\uDCEB|\uD83D\uDCEC|\uD83D\uDCED|\uD83D\uDCEE|\uD83D\uDCEF|\uD83D\uDCDC|" +
                "\uD83D\uDCC3|" +
                "\uD83D\uDCC4|\uD83D\uDCD1|" +
                "\uD83D\uDCCA|\uD83D\uDCC8|\uD83D\uDCC9|\uD83D\uDCC6|\uD83D\uDCC5|\uD83D\uDCC7|" +
                "\uD83D\uDCCB|\uD83D\uDCC1|\uD83D\uDCC2|\uD83D\uDCF0|\uD83D\uDCD3|\uD83D\uDCD4|" +
                "\uD83D\uDCD2|" +
                "\uD83D\uDCD5|" +
                "\uD83D\uDCD7|\uD83D\uDCD8|\uD83D\uDCD9|\uD83D\uDCDA|\uD83D\uDCD6|\uD83D\uDD16|" +
                "\uD83D\uDD17|\uD83D\uDCCE" +
                "|\uD83D\uDCD0|\uD83D\uDCCF|\uD83D\uDCCC|\uD83D\uDCCD|\u2702\uFE0F|" +
                "\u2712\uFE0F|\uD83D\uDCDD|\u270F\uFE0F|\uD83D\uDD0D|\uD83D\uDD0E|" +
                "\uD83D\uDD0F|" +
                "\uD83D\uDD10|\uD83D\uDD12|" +
                "\uD83D\uDD13"


        fun simbols() = "\u2764\uFE0F|\uD83D\uDC9B|\uD83D\uDC9A|\uD83D\uDC99|" +
                "\uD83D\uDC9C|\uD83D\uDC94|\u2763\uFE0F|" +
                "\uD83D\uDC95|\uD83D\uDC9E|\uD83D\uDC93|\uD83D\uDC97|\uD83D\uDC96|" +
                "\uD83D\uDC98|\uD83D\uDC9D|\uD83D\uDC9F|" +
                "\u271D\uFE0F|\u2721\uFE0F|\uD83D\uDD2F|\u26CE|" +
                "\u2648\uFE0F|\u2649\uFE0F|\u264A\uFE0F|\u264B\uFE0F|\u264C\uFE0F|\u264D\uFE0F|" +
                "\u264E\uFE0F|\u264F\uFE0F|\u2650\uFE0F|\u2651\uFE0F|\u2652\uFE0F|\u2653\uFE0F|" +
                "\uD83C\uDD94|\uD83C\uDE51|\uD83D\uDCF4|\uD83D\uDCF3|\uD83C\uDE36|\uD83C\uDE1A\uFE0F|" +
                "\uD83C\uDE38|\uD83C\uDE3A|\uD83C\uDE37\uFE0F|\u2734\uFE0F|\uD83C\uDD9A|" +
                "\uD83D\uDCAE|" +
                "\uD83C\uDE50|\uD83C\uDE34|\uD83C\uDE35|\uD83C\uDE39|\uD83C\uDE32|" +
                "\uD83C\uDD70\uFE0F|\uD83C\uDD71\uFE0F|\uD83C\uDD8E|\uD83C\uDD91|\uD83C\uDD7E\uFE0F|" +
                "\uD83C\uDD98|\u274C|\u2B55\uFE0F|\u26D4\uFE0F|\uD83D\uDCDB|" +
                "\uD83D\uDEAB|" +
                "\uD83D\uDCAF|" +
                "\uD83D\uDCA2|\u2668\uFE0F|\uD83D\uDEB7|\uD83D\uDEAF|\uD83D\uDEB3|\uD83D\uDEB1|" +
                "\uD83D\uDD1E|\uD83D\uDCF5|" +
                "\uD83D\uDEAD|\u2757\uFE0F|\u2753|\u2754|" +
                "\u203C\uFE0F|\u2049\uFE0F|" +
                "\uD83D\uDD05|" +
                "\uD83D\uDD06|\u303D\uFE0F|" +
                "\u26A0\uFE0F|" +
                "\uD83D\uDEB8|\uD83D\uDD31|" +
                "\uD83D\uDD30|\u267B\uFE0F|" +
                "\u2705|" +
                "\uD83C\uDE2F\uFE0F|\uD83D\uDCB9|\u2747\uFE0F|" +
                "\u2733\uFE0F|\u274E|" +
                "\uD83C\uDF10|" +
                "\uD83D\uDCA0|" +
                "\uD83C\uDF00|" +
                "\uD83C\uDFE7|" +
                "\uD83D\uDEBE|" +
                "\u267F\uFE0F|" +
                "\uD83C\uDD7F\uFE0F|" +
                "\uD83C\uDE33|" +
                "\uD83C\uDE02\uFE0F|" +
                "\uD83D\uDEC2|" +
                "\uD83D\uDEC4|" +
                "\uD83D\uDEC5|" +
                "\uD83D\uDEB9|\uD83D\uDEBA|\uD83D\uDEBC|\uD83D\uDEBB|" +
                "\uD83D\uDEAE|" +
                "\uD83C\uDFA6|" +
                "\uD83D\uDCF6|" +
                "\uD83C\uDE01|" +
                "\uD83D\uDD23|\uD83D\uDD24|\uD83D\uDD21|\uD83D\uDD20|\uD83C\uDD96|" +
                "\uD83C\uDD97|" +
                "\uD83C\uDD99|" +
                "\uD83C\uDD92|" +
                "\uD83C\uDD95|" +
                "\uD83C\uDD93|" +
                "\uD83D\uDD1F|" +
                "\uD83D\uDD22|" +
                "\u23E9|\u23EA|" +
                "\u23EB|" +
                "\u23EC|" +
                "\u25C0\uFE0F|" +
                "\uD83D\uDD3C|" +
                "\uD83D\uDD3D|" +
                "\u27A1\uFE0F|" +
                "\u2B05\uFE0F|" +
                "\u2B06\uFE0F|" +
                "\u2B07\uFE0F|" +
                "\u2197\uFE0F|" +
                "\u2198\uFE0F|" +
                "\u2199\uFE0F|" +
                "\u2196\uFE0F|" +
                "\u2195\uFE0F|" +
                "\u2194\uFE0F|" +
                "\u21AA\uFE0F|" +
                "\u21A9\uFE0F|" +
                "\u2934\uFE0F|" +
                "\u2935\uFE0F|" +
                "\uD83D\uDD00|" +
                "\uD83D\uDD01|" +
                "\uD83D\uDD04|" +
                "\uD83D\uDD03|" +
                "\uD83C\uDFB5|" +
                "\uD83C\uDFB6|" +
                "\u2795|" +
                "\u2796|" +
                "\u2797|" +
                "\u2716\uFE0F|" +
                "\uD83D\uDCB2|" +
                "\uD83D\uDCB1|" +
                "\u2122\uFE0F|" +
                "\u00A9\uFE0F|" +
                "\u00AE\uFE0F|" +
                "\u3030\uFE0F|" +
                "\u27B0|" +
                "\u27BF|" +
                "\uD83D\uDD1A|" +
                "\uD83D\uDD19|" +
                "\uD83D\uDD1B|" +
                "\uD83D\uDD1D|" +
                "\uD83D\uDD1C|" +
                "\u2714\uFE0F|" +
                "\u2611\uFE0F|" +
                "\uD83D\uDD18|" +
                "\u26AA\uFE0F|" +
                "\u26AB\uFE0F|" +
                "\uD83D\uDD34|" +
                "\uD83D\uDD35|" +
                "\uD83D\uDD3A|" +
                "\uD83D\uDD3B|" +
                "\uD83D\uDD38|" +
                "\uD83D\uDD39|" +
                "\uD83D\uDD36|" +
                "\uD83D\uDD37|" +
                "\uD83D\uDD33|" +
                "\uD83D\uDD32|" +
                "\u25AA\uFE0F|" +
                "\u25AB\uFE0F|" +
                "\u25FE\uFE0F|" +
                "\u25FD\uFE0F|" +
                "\u25FC\uFE0F|" +
                "\u25FB\uFE0F|" +
                "\u2B1B\uFE0F|" +
                "\u2B1C\uFE0F|" +
                "\uD83D\uDD08|" +
                "\uD83D\uDD07|" +
                "\uD83D\uDD09|" +
                "\uD83D\uDD0A|" +
                "\uD83D\uDD14|" +
                "\uD83D\uDD15|" +
                "\uD83D\uDCE3|" +
                "\uD83D\uDCE2|" +
                "\uD83D\uDCAC|" +
                "\uD83D\uDCAD|" +
                "\u2660\uFE0F|" +
                "\u2663\uFE0F|" +
                "\u2665\uFE0F|" +
                "\u2666\uFE0F|" +
                "\uD83C\uDCCF|" +
                "\uD83C\uDFB4|" +
                "\uD83C\uDC04\uFE0F|" +
                "\uD83D\uDD50|" +
                "\uD83D\uDD51|" +
                "\uD83D\uDD52|" +
                "\uD83D\uDD53|" +
                "\uD83D\uDD54|" +
                "\uD83D\uDD55|" +
                "\uD83D\uDD56|" +
                "\uD83D\uDD57|" +
                "\uD83D\uDD58|" +
                "\uD83D\uDD59|" +
                "\uD83D\uDD5A|" +
                "\uD83D\uDD5B|" +
                "\uD83D\uDD5C|" +
                "\uD83D\uDD5D|" +
                "\uD83D\uDD5E|" +
                "\uD83D\uDD5F|" +
                "\uD83D\uDD60|" +
                "\uD83D\uDD61|" +
                "\uD83D\uDD62|" +
                "\uD83D\uDD63|" +
                "\uD83D\uDD64|" +
                "\uD83D\uDD65|" +
                "\uD83D\uDD66|" +
                "\uD83D\uDD67"

        fun travelAndPlaces() = "\uD83D\uDE97|" +
                "\uD83D\uDE95|" +
                "\uD83D\uDE99|" +
                "\uD83D\uDE8C|" +
                "\uD83D\uDE8E|" +
                "\uD83D\uDE93|" +
                "\uD83D\uDE91|" +
                "\uD83D\uDE92|" +
                "\uD83D\uDE90|" +
                "\uD83D\uDE9A|" +
                "\uD83D\uDE9B|" +
                "\uD83D\uDE9C|" +
                "\uD83D\uDEB2|" +
                "\uD83D\uDEA8|" +
                "\uD83D\uDE94|" +
                "\uD83D\uDE8D|" +
                "\uD83D\uDE98|" +
                "\uD83D\uDE96|" +
                "\uD83D\uDEA1|" +
                "\uD83D\uDEA0|" +
                "\uD83D\uDE9F|" +
                "\uD83D\uDE83|" +
                "\uD83D\uDE8B|" +
                "\uD83D\uDE9E|" +
                "\uD83D\uDE9D|" +
                "\uD83D\uDE84|" +
                "\uD83D\uDE85|" +
                "\uD83D\uDE88|" +
                "\uD83D\uDE82|" +
                "\uD83D\uDE86|" +
                "\uD83D\uDE87|" +
                "\uD83D\uDE8A|" +
                "\uD83D\uDE89|" +
                "\u2708\uFE0F|" +
                "\uD83D\uDCBA|" +
                "\uD83D\uDE80|" +
                "\uD83D\uDE81|" +
                "\u26F5\uFE0F|" +
                "\uD83D\uDEA4|" +
                "\uD83D\uDEA2|" +
                "\u2693\uFE0F|" +
                "\u26FD\uFE0F|" +
                "\uD83D\uDEA7|" +
                "\uD83D\uDEA6|" +
                "\uD83D\uDEA5|" +
                "\uD83D\uDE8F|" +
                "\uD83D\uDDFF|" +
                "\uD83D\uDDFD|" +
                "\uD83D\uDDFC|" +
                "\uD83C\uDFF0|" +
                "\uD83C\uDFEF|" +
                "\uD83C\uDFA1|" +
                "\uD83C\uDFA2|" +
                "\uD83C\uDFA0|" +
                "\u26F2\uFE0F|" +
                "\uD83C\uDF0B|" +
                "\uD83D\uDDFB|" +
                "\u26FA\uFE0F|" +
                "\uD83C\uDFE0|" +
                "\uD83C\uDFE1|" +
                "\uD83C\uDFED|" +
                "\uD83C\uDFE2|" +
                "\uD83C\uDFEC|" +
                "\uD83C\uDFE3|" +
                "\uD83C\uDFE5|" +
                "\uD83C\uDFE6|" +
                "\uD83C\uDFE8|" +
                "\uD83C\uDFEA|" +
                "\uD83C\uDFEB|" +
                "\uD83C\uDFE9|" +
                "\uD83D\uDC92|" +
                "\u26EA\uFE0F|" +
                "\uD83D\uDDFE|" +
                "\uD83C\uDF91|" +
                "\uD83C\uDF05|" +
                "\uD83C\uDF04|" +
                "\uD83C\uDF20|" +
                "\uD83C\uDF87|" +
                "\uD83C\uDF86|" +
                "\uD83C\uDF07|" +
                "\uD83C\uDF06|" +
                "\uD83C\uDF03|" +
                "\uD83C\uDF0C|" +
                "\uD83C\uDF09|" +
                "\uD83C\uDF01"

        fun activity() = "\u26BD\uFE0F|\uD83C\uDFC0|\uD83C\uDFC8|\u26BE\uFE0F|\uD83C\uDFBE|" +
                "\uD83C\uDFC9|\uD83C\uDFB1|\u26F3\uFE0F|\uD83C\uDFA3|\uD83C\uDFBD|" +
                "\uD83C\uDFBF|\uD83C\uDFC2|\uD83C\uDFC7|" +
                "\uD83C\uDFC4\u200D|\uD83C\uDFCA\u200D|" +
                "\uD83D\uDEA3\u200D|\uD83D\uDEB5\u200D|\uD83D\uDEB4\u200D|\uD83C\uDFC6|\uD83C\uDFAB|" +
                "\uD83C\uDFAA|\uD83C\uDFAD|\uD83C\uDFA8|\uD83C\uDFAC|\uD83C\uDFA4|\uD83C\uDFA7|" +
                "\uD83C\uDFBC|\uD83C\uDFB9|\uD83C\uDFB7|\uD83C\uDFBA|\uD83C\uDFB8|\uD83C\uDFBB|" +
                "\uD83C\uDFB2|\uD83C\uDFAF|\uD83C\uDFB3|\uD83C\uDFAE|\uD83C\uDFB0"

    }

}
