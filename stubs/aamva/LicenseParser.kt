// Replacement for the driver-licence barcode parser the person screen used (an AAMVA PDF417
// parser; its library is not served here): reads the text of a driver-licence PDF417 barcode
// (AAMVA DL/ID card design standard, versions 1 to 10) into a DriverLicense.
package aamva

import java.util.Calendar
import java.util.Date

class LicenseParser(private val raw: String) {

    private var version = 0
    private val elements = LinkedHashMap<String, String>()

    fun parse(): DriverLicense {
        readElements()
        // Version 2 carried all given names in DCT ("FIRST MIDDLE" or "FIRST,MIDDLE"); version 1
        // carried the whole name in DAA ("LAST,FIRST,MIDDLE").
        val givenNames = field("DCT")?.split(',', ' ')?.filter { it.isNotBlank() }
        val fullName = field("DAA")?.split(',', '$')?.map { it.trim() }?.filter { it.isNotEmpty() }
        val country = field("DCG")?.let { code -> IssuingCountry.values().firstOrNull { it.code == code } }
        return DriverLicense(
            licenseNumber = field("DAQ"),
            firstName = field("DAC") ?: givenNames?.firstOrNull() ?: fullName?.getOrNull(1),
            middleNames = field("DAD")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
                ?: givenNames?.drop(1) ?: fullName?.drop(2) ?: emptyList(),
            lastName = field("DCS") ?: field("DAB") ?: fullName?.firstOrNull(),
            dateOfBirth = field("DBB")?.let { date(it, country) },
            sex = field("DBC")?.let {
                when (it) {
                    "1", "M" -> Sex.MALE
                    "2", "F" -> Sex.FEMALE
                    else -> Sex.NOT_SPECIFIED
                }
            },
            eyeColor = field("DAY")?.let { code -> EyeColor.values().firstOrNull { it.code == code } },
            hairColor = field("DAZ")?.let { code -> HairColor.values().firstOrNull { it.code == code } },
            height = field("DAU")?.let(::inches),
            weight = (field("DAW")?.toDoubleOrNull() ?: field("DAX")?.toDoubleOrNull()?.times(POUNDS_PER_KG))
                ?.let { Weight(it) },
            race = field("DCL"),
            streetAddress = field("DAG"),
            streetAddressSupplement = field("DAH"),
            city = field("DAI"),
            state = field("DAJ"),
            postalCode = field("DAK")?.let(::postalCode),
            country = country,
            firstNameAlias = field("DBP"),
            givenNameAlias = field("DBG"),
            lastNameAlias = field("DBN") ?: field("DBO"),
            suffixAlias = field("DBS") ?: field("DBR")
        )
    }

    /**
     * Splits the data into its elements (a three-letter code followed by the value, one per line).
     * The header ("@", separators, "ANSI ", issuer number, version, subfile table) is skipped; the
     * first element follows the two-letter type of the first subfile.
     */
    private fun readElements() {
        var body = raw
        HEADER.find(raw)?.let { header ->
            version = header.groupValues[3].toInt()
            var pos = header.range.last + 1
            if (version > 1) pos += 2 // jurisdiction version
            val entries = raw.substring(pos, pos + 2).toInt()
            pos += 2 + entries * 10 // each subfile designator: type (2), offset (4), length (4)
            body = raw.substring(pos + 2)
        }
        for (line in body.split('\n', '\r')) {
            if (line.length > 3 && !elements.containsKey(line.substring(0, 3))) {
                elements[line.substring(0, 3)] = line.substring(3).trim()
            }
        }
    }

    /** The element's value; absent, empty, "NONE" and "unavl" (unavailable) count as no value. */
    private fun field(code: String): String? = elements[code]
        ?.takeUnless { it.isEmpty() || it.equals("NONE", true) || it.equals("unavl", true) }

    /** Dates are MMDDCCYY on US cards since version 2, CCYYMMDD on Canadian and version-1 cards. */
    private fun date(value: String, country: IssuingCountry?): Date? {
        val digits = value.filter { it.isDigit() }
        if (digits.length != 8) return null
        val yearFirst = version == 1 || country == IssuingCountry.CANADA || digits.substring(0, 2).toInt() > 12
        val year = (if (yearFirst) digits.substring(0, 4) else digits.substring(4, 8)).toInt()
        val month = (if (yearFirst) digits.substring(4, 6) else digits.substring(0, 2)).toInt()
        val day = (if (yearFirst) digits.substring(6, 8) else digits.substring(2, 4)).toInt()
        return Calendar.getInstance().apply {
            clear()
            set(year, month - 1, day)
        }.time
    }

    /** "070 in", "178 cm", or in version 1 "510" (feet then inches). */
    private fun inches(value: String): Double? {
        val number = value.takeWhile { it.isDigit() }.toDoubleOrNull() ?: return null
        return when {
            value.contains("cm", true) -> number / CM_PER_INCH
            value.contains("in", true) -> number
            version == 1 && value.length == 3 -> (value.substring(0, 1).toInt() * 12 + value.substring(1).toInt()).toDouble()
            else -> number
        }
    }

    /** Nine-digit US codes are padded with zeros when there is no +4 part: "981010000" is "98101". */
    private fun postalCode(value: String): String {
        val code = value.replace(" ", "")
        return when {
            code.length == 9 && code.all { it.isDigit() } ->
                if (code.endsWith("0000")) code.substring(0, 5) else code.substring(0, 5) + "-" + code.substring(5)
            else -> code
        }
    }

    companion object {
        private val HEADER = Regex("(ANSI |AAMVA)(\\d{6})(\\d{2})")
        private const val POUNDS_PER_KG = 2.20462
        private const val CM_PER_INCH = 2.54
    }
}
