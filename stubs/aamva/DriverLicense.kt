// Replacement for the driver-licence barcode parser the person screen used (an AAMVA PDF417
// parser; its library is not served here): the licence fields read from the barcode. A field the
// barcode doesn't carry is null (middleNames: empty).
package aamva

import java.util.Date

class DriverLicense(
    val licenseNumber: String?,
    val firstName: String?,
    val middleNames: List<String>,
    val lastName: String?,
    val dateOfBirth: Date?,
    val sex: Sex?,
    val eyeColor: EyeColor?,
    val hairColor: HairColor?,
    /** Height in inches. */
    val height: Double?,
    val weight: Weight?,
    val race: String?,
    val streetAddress: String?,
    val streetAddressSupplement: String?,
    val city: String?,
    /** Two-letter jurisdiction code, e.g. "VA". */
    val state: String?,
    val postalCode: String?,
    val country: IssuingCountry?,
    val firstNameAlias: String?,
    val givenNameAlias: String?,
    val lastNameAlias: String?,
    val suffixAlias: String?
)

/** AAMVA "sex" element (DBC): 1 or M, 2 or F, otherwise not specified. */
enum class Sex { MALE, FEMALE, NOT_SPECIFIED }

/** AAMVA eye colour codes (DAY). */
enum class EyeColor(val code: String) {
    BLACK("BLK"), BLUE("BLU"), BROWN("BRO"), GRAY("GRY"), GREEN("GRN"), HAZEL("HAZ"),
    MAROON("MAR"), PINK("PNK"), DICHROMATIC("DIC"), UNKNOWN("UNK")
}

/** AAMVA hair colour codes (DAZ). */
enum class HairColor(val code: String) {
    BALD("BAL"), BLACK("BLK"), BLOND("BLN"), BROWN("BRO"), GRAY("GRY"), RED("RED"),
    SANDY("SDY"), WHITE("WHI"), UNKNOWN("UNK")
}

/** Country of the issuing jurisdiction (DCG: its code). */
enum class IssuingCountry(val code: String, val countryName: String) {
    UNITED_STATES("USA", "United States"), CANADA("CAN", "Canada")
}

class Weight(val pounds: Double?)
