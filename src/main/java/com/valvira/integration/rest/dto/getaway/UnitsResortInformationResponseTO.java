package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.Serializable;

/**
 * Mutable transfer object for one resort's unit information. Every setter stores its argument as
 * given and every getter returns the stored value. No field is validated, trimmed or cross-checked
 * here, so callers must not assume codes, flags or distances agree with one another. Nothing is
 * synchronized, so a shared instance being filled needs outside coordination.
 */
public class UnitsResortInformationResponseTO extends AbstractResponseTO
		implements Serializable {
	/**
	 * Fixed serialization version. Changing it makes Java deserialization reject streams written
	 * under the previous value with InvalidClassException.
	 */
	private static final long serialVersionUID = -4355971262190250189L;

	/**
	 * String fields start as null and stay null until a setter runs, so readers must handle null
	 * for every text value, codes such as region and countryCode included.
	 */
	private String region;

	private String countryCode;

	/**
	 * Boolean fields use the primitive type, so an unset flag reads as false and cannot be told
	 * apart from an explicit false. This field has an "is" prefix, but its accessors are
	 * isPerformance() and setPerformance(). JavaBeans introspection therefore names the property
	 * "performance", while field-based mapping sees "isPerformance". Renaming either side changes
	 * the key one of those mappings produces. Every other is-prefixed boolean here follows the
	 * same pattern.
	 */
	private boolean isPerformance;

	private boolean isRetradeMorePoints;

	private boolean isCollectAdditionalPoints;

	private String tierCode;

	private boolean isProgramRetradeVerificationReq;

	/**
	 * Without an "is" prefix, isResortClubFlag() yields the bean property "resortClubFlag",
	 * matching the field name, unlike the prefixed booleans.
	 */
	private boolean resortClubFlag;

	private String resortAreaDescription;

	private String nearestAirportCode;

	private String resortAddressLine1;

	private String resortAddressLine2;

	private String resortState;

	private String resortZipCode;

	private String countryGroupCode;

	private String resortCountryDescription;

	/**
	 * Phone and fax numbers are kept as text, so formatting, leading zeros and plus signs pass
	 * through unchanged.
	 */
	private String resortPhoneNumber;

	private String resortFaxNumber;

	/**
	 * Primitive int, so an absent value reads as 0; no range is enforced here.
	 */
	private int travelDemandIndexArea;

	private String resortCurrentStatus;

	private String resortCurrentStatusDescription;

	/**
	 * Unlike the other is-prefixed members this one is a String, accessed through
	 * getIsWorldexPremResort and setIsWorldexPremResort. Its bean property keeps the full
	 * "isWorldexPremResort" name, and its value is not limited to true or false; null is possible.
	 */
	private String isWorldexPremResort;

	private String resortRepresentativeOffice;

	private String areaDirector;

	/**
	 * Held as text; no date format is parsed or checked, so comparing or ordering these values
	 * needs parsing by the caller.
	 */
	private String resortStatusDate;

	/**
	 * Stored independently of resortCurrentStatus; nothing here keeps the previous code, the
	 * current code and resortStatusDate in step.
	 */
	private String previousResortStatusCode;

	private boolean isAutoMatchIn;

	private boolean isAutoMatchOut;

	private boolean isAutoConfoIn;

	private boolean isAutoConfoOut;

	private boolean isExcIn;

	private boolean isExcOut;

	private boolean isNewMember;

	private boolean isRenewal;

	/**
	 * Held as text; no period or range is parsed from it here.
	 */
	private String exchangeWindow;

	private String resortAssistantInitial;

	/**
	 * Extensions are Strings, so leading zeros and non-digit characters survive unchanged.
	 */
	private String resortAssistantExtension;

	private String qualityControlInitial;

	private String qualityControlExtension;

	private boolean isGolfProgram;

	private boolean isFloat;

	private boolean isBulk;

	private boolean isWrittenVerification;

	private boolean isCreditOrCancelled;

	private boolean isLockOffUnit;

	/**
	 * These flag members are Strings rather than booleans, so they can hold any text or null;
	 * interpreting the values is left to callers.
	 */
	private String inSalesFlag;

	private String onSitePersonnelFlag;

	private String officeHours;

	private String closestMajorAirport;

	/**
	 * Both distances are stored independently, and setting one never updates the other. If a
	 * caller sets 10 miles, the kilometre field keeps reading 0, or its last value, until set
	 * separately; 10 miles would be about 16.09 km. Primitive float defaults to 0 and keeps
	 * roughly seven significant digits.
	 */
	private float airportDistanceinMiles;

	private float airportDistanceinKilometer;

	private String spFcAvailability;

	private String tierDescription;

	private String alternateCheckInDays;

	private String rentalsAvailablility;

	/**
	 * The travel-document members are free text, not booleans, so any yes or no reading depends on
	 * the conventions of whoever fills them.
	 */
	private String foreignCurrency;

	private String passport;

	private String visaRequires;

	private String proOfOfCitizenship;

	private String externalCruiseLineCode;

	private String resortCity;

	private String qualityResortRating;

	/**
	 * Check-in and check-out days and times are independent Strings; nothing here checks that
	 * check-out follows check-in or that a value is well formed.
	 */
	private String checkInDay;

	private String checkOutDay;

	private String checkInTime;

	private String checkOutTime;

	/**
	 * Primitive int defaulting to 0, so an unset discount reads the same as an explicit 0.
	 */
	private int rentalDiscount;

	private String rentalCommen;

	private String resortArea;

	private String resortDescription;

	/**
	 * @return the region
	 */
	public String getRegion() {
		return region;
	}

	/**
	 * @param region
	 *            the region to set
	 */
	public void setRegion(String region) {
		// Stores the reference as given; passing null clears the value.
		this.region = region;
	}

	/**
	 * @return the countryCode
	 */
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * @param countryCode
	 *            the countryCode to set
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * @return the isRetradeMorePoints
	 */
	public boolean isRetradeMorePoints() {
		return isRetradeMorePoints;
	}

	/**
	 * @param isRetradeMorePoints
	 *            the isRetradeMorePoints to set
	 */
	public void setRetradeMorePoints(boolean isRetradeMorePoints) {
		// Dropping the "is" prefix here pairs this setter with isRetradeMorePoints() as a
		// JavaBeans boolean property named retradeMorePoints.
		this.isRetradeMorePoints = isRetradeMorePoints;
	}

	/**
	 * @return the isCollectAdditionalPoints
	 */
	public boolean isCollectAdditionalPoints() {
		return isCollectAdditionalPoints;
	}

	/**
	 * @param isCollectAdditionalPoints
	 *            the isCollectAdditionalPoints to set
	 */
	public void setCollectAdditionalPoints(boolean isCollectAdditionalPoints) {
		this.isCollectAdditionalPoints = isCollectAdditionalPoints;
	}

	/**
	 * @return the tierCode
	 */
	public String getTierCode() {
		return tierCode;
	}

	/**
	 * @param tierCode
	 *            the tierCode to set
	 */
	public void setTierCode(String tierCode) {
		this.tierCode = tierCode;
	}

	/**
	 * @return the isProgramRetradeVerificationReq
	 */
	public boolean isProgramRetradeVerificationReq() {
		return isProgramRetradeVerificationReq;
	}

	/**
	 * @param isProgramRetradeVerificationReq
	 *            the isProgramRetradeVerificationReq to set
	 */
	public void setProgramRetradeVerificationReq(
			boolean isProgramRetradeVerificationReq) {
		this.isProgramRetradeVerificationReq = isProgramRetradeVerificationReq;
	}

	/**
	 * @return the resortClubFlag
	 */
	public boolean isResortClubFlag() {
		return resortClubFlag;
	}

	/**
	 * @param resortClubFlag
	 *            the resortClubFlag to set
	 */
	public void setResortClubFlag(boolean resortClubFlag) {
		this.resortClubFlag = resortClubFlag;
	}

	/**
	 * @return the resortAreaDescription
	 */
	public String getResortAreaDescription() {
		return resortAreaDescription;
	}

	/**
	 * @param resortAreaDescription
	 *            the resortAreaDescription to set
	 */
	public void setResortAreaDescription(String resortAreaDescription) {
		this.resortAreaDescription = resortAreaDescription;
	}

	/**
	 * @return the nearestAirportCode
	 */
	public String getNearestAirportCode() {
		return nearestAirportCode;
	}

	/**
	 * @param nearestAirportCode
	 *            the nearestAirportCode to set
	 */
	public void setNearestAirportCode(String nearestAirportCode) {
		this.nearestAirportCode = nearestAirportCode;
	}

	/**
	 * @return the resortAddressLine1
	 */
	public String getResortAddressLine1() {
		return resortAddressLine1;
	}

	/**
	 * @param resortAddressLine1
	 *            the resortAddressLine1 to set
	 */
	public void setResortAddressLine1(String resortAddressLine1) {
		this.resortAddressLine1 = resortAddressLine1;
	}

	/**
	 * @return the resortAddressLine2
	 */
	public String getResortAddressLine2() {
		return resortAddressLine2;
	}

	/**
	 * @param resortAddressLine2
	 *            the resortAddressLine2 to set
	 */
	public void setResortAddressLine2(String resortAddressLine2) {
		this.resortAddressLine2 = resortAddressLine2;
	}

	/**
	 * @return the resortState
	 */
	public String getResortState() {
		return resortState;
	}

	/**
	 * @param resortState
	 *            the resortState to set
	 */
	public void setResortState(String resortState) {
		this.resortState = resortState;
	}

	/**
	 * @return the resortZipCode
	 */
	public String getResortZipCode() {
		return resortZipCode;
	}

	/**
	 * @param resortZipCode
	 *            the resortZipCode to set
	 */
	public void setResortZipCode(String resortZipCode) {
		this.resortZipCode = resortZipCode;
	}

	/**
	 * @return the countryGroupCode
	 */
	public String getCountryGroupCode() {
		return countryGroupCode;
	}

	/**
	 * @param countryGroupCode
	 *            the countryGroupCode to set
	 */
	public void setCountryGroupCode(String countryGroupCode) {
		this.countryGroupCode = countryGroupCode;
	}

	/**
	 * @return the resortCountryDescription
	 */
	public String getResortCountryDescription() {
		return resortCountryDescription;
	}

	/**
	 * @param resortCountryDescription
	 *            the resortCountryDescription to set
	 */
	public void setResortCountryDescription(String resortCountryDescription) {
		this.resortCountryDescription = resortCountryDescription;
	}

	/**
	 * @return the resortPhoneNumber
	 */
	public String getResortPhoneNumber() {
		return resortPhoneNumber;
	}

	/**
	 * @param resortPhoneNumber
	 *            the resortPhoneNumber to set
	 */
	public void setResortPhoneNumber(String resortPhoneNumber) {
		this.resortPhoneNumber = resortPhoneNumber;
	}

	/**
	 * @return the resortFaxNumber
	 */
	public String getResortFaxNumber() {
		return resortFaxNumber;
	}

	/**
	 * @param resortFaxNumber
	 *            the resortFaxNumber to set
	 */
	public void setResortFaxNumber(String resortFaxNumber) {
		this.resortFaxNumber = resortFaxNumber;
	}

	/**
	 * @return the travelDemandIndexArea
	 */
	public int getTravelDemandIndexArea() {
		return travelDemandIndexArea;
	}

	/**
	 * @param travelDemandIndexArea
	 *            the travelDemandIndexArea to set
	 */
	public void setTravelDemandIndexArea(int travelDemandIndexArea) {
		this.travelDemandIndexArea = travelDemandIndexArea;
	}

	/**
	 * @return the resortCurrentStatus
	 */
	public String getResortCurrentStatus() {
		return resortCurrentStatus;
	}

	/**
	 * @param resortCurrentStatus
	 *            the resortCurrentStatus to set
	 */
	public void setResortCurrentStatus(String resortCurrentStatus) {
		this.resortCurrentStatus = resortCurrentStatus;
	}

	/**
	 * @return the resortCurrentStatusDescription
	 */
	public String getResortCurrentStatusDescription() {
		return resortCurrentStatusDescription;
	}

	/**
	 * @param resortCurrentStatusDescription
	 *            the resortCurrentStatusDescription to set
	 */
	public void setResortCurrentStatusDescription(
			String resortCurrentStatusDescription) {
		this.resortCurrentStatusDescription = resortCurrentStatusDescription;
	}

	/**
	 * @return the isWorldexPremResort
	 */
	public String getIsWorldexPremResort() {
		return isWorldexPremResort;
	}

	/**
	 * @param isWorldexPremResort
	 *            the isWorldexPremResort to set
	 */
	public void setIsWorldexPremResort(String isWorldexPremResort) {
		this.isWorldexPremResort = isWorldexPremResort;
	}

	/**
	 * @return the resortRepresentativeOffice
	 */
	public String getResortRepresentativeOffice() {
		return resortRepresentativeOffice;
	}

	/**
	 * @param resortRepresentativeOffice
	 *            the resortRepresentativeOffice to set
	 */
	public void setResortRepresentativeOffice(String resortRepresentativeOffice) {
		this.resortRepresentativeOffice = resortRepresentativeOffice;
	}

	/**
	 * @return the areaDirector
	 */
	public String getAreaDirector() {
		return areaDirector;
	}

	/**
	 * @param areaDirector
	 *            the areaDirector to set
	 */
	public void setAreaDirector(String areaDirector) {
		this.areaDirector = areaDirector;
	}

	/**
	 * @return the resortStatusDate
	 */
	public String getResortStatusDate() {
		return resortStatusDate;
	}

	/**
	 * @param resortStatusDate
	 *            the resortStatusDate to set
	 */
	public void setResortStatusDate(String resortStatusDate) {
		this.resortStatusDate = resortStatusDate;
	}

	/**
	 * @return the previousResortStatusCode
	 */
	public String getPreviousResortStatusCode() {
		return previousResortStatusCode;
	}

	/**
	 * @param previousResortStatusCode
	 *            the previousResortStatusCode to set
	 */
	public void setPreviousResortStatusCode(String previousResortStatusCode) {
		this.previousResortStatusCode = previousResortStatusCode;
	}

	/**
	 * @return the isAutoMatchIn
	 */
	public boolean isAutoMatchIn() {
		return isAutoMatchIn;
	}

	/**
	 * @param isAutoMatchIn
	 *            the isAutoMatchIn to set
	 */
	public void setAutoMatchIn(boolean isAutoMatchIn) {
		this.isAutoMatchIn = isAutoMatchIn;
	}

	/**
	 * @return the isAutoMatchOut
	 */
	public boolean isAutoMatchOut() {
		return isAutoMatchOut;
	}

	/**
	 * @param isAutoMatchOut
	 *            the isAutoMatchOut to set
	 */
	public void setAutoMatchOut(boolean isAutoMatchOut) {
		this.isAutoMatchOut = isAutoMatchOut;
	}

	/**
	 * @return the isAutoConfoIn
	 */
	public boolean isAutoConfoIn() {
		return isAutoConfoIn;
	}

	/**
	 * @param isAutoConfoIn
	 *            the isAutoConfoIn to set
	 */
	public void setAutoConfoIn(boolean isAutoConfoIn) {
		this.isAutoConfoIn = isAutoConfoIn;
	}

	/**
	 * @return the isAutoConfoOut
	 */
	public boolean isAutoConfoOut() {
		return isAutoConfoOut;
	}

	/**
	 * @param isAutoConfoOut
	 *            the isAutoConfoOut to set
	 */
	public void setAutoConfoOut(boolean isAutoConfoOut) {
		this.isAutoConfoOut = isAutoConfoOut;
	}

	/**
	 * @return the isExcIn
	 */
	public boolean isExcIn() {
		return isExcIn;
	}

	/**
	 * @param isExcIn
	 *            the isExcIn to set
	 */
	public void setExcIn(boolean isExcIn) {
		this.isExcIn = isExcIn;
	}

	/**
	 * @return the isExcOut
	 */
	public boolean isExcOut() {
		return isExcOut;
	}

	/**
	 * @param isExcOut
	 *            the isExcOut to set
	 */
	public void setExcOut(boolean isExcOut) {
		this.isExcOut = isExcOut;
	}

	/**
	 * @return the isNewMember
	 */
	public boolean isNewMember() {
		return isNewMember;
	}

	/**
	 * @param isNewMember
	 *            the isNewMember to set
	 */
	public void setNewMember(boolean isNewMember) {
		this.isNewMember = isNewMember;
	}

	/**
	 * @return the isRenewal
	 */
	public boolean isRenewal() {
		return isRenewal;
	}

	/**
	 * @param isRenewal
	 *            the isRenewal to set
	 */
	public void setRenewal(boolean isRenewal) {
		this.isRenewal = isRenewal;
	}

	/**
	 * @return the exchangeWindow
	 */
	public String getExchangeWindow() {
		return exchangeWindow;
	}

	/**
	 * @param exchangeWindow
	 *            the exchangeWindow to set
	 */
	public void setExchangeWindow(String exchangeWindow) {
		this.exchangeWindow = exchangeWindow;
	}

	/**
	 * @return the resortAssistantInitial
	 */
	public String getResortAssistantInitial() {
		return resortAssistantInitial;
	}

	/**
	 * @param resortAssistantInitial
	 *            the resortAssistantInitial to set
	 */
	public void setResortAssistantInitial(String resortAssistantInitial) {
		this.resortAssistantInitial = resortAssistantInitial;
	}

	/**
	 * @return the resortAssistantExtension
	 */
	public String getResortAssistantExtension() {
		return resortAssistantExtension;
	}

	/**
	 * @param resortAssistantExtension
	 *            the resortAssistantExtension to set
	 */
	public void setResortAssistantExtension(String resortAssistantExtension) {
		this.resortAssistantExtension = resortAssistantExtension;
	}

	/**
	 * @return the qualityControlInitial
	 */
	public String getQualityControlInitial() {
		return qualityControlInitial;
	}

	/**
	 * @param qualityControlInitial
	 *            the qualityControlInitial to set
	 */
	public void setQualityControlInitial(String qualityControlInitial) {
		this.qualityControlInitial = qualityControlInitial;
	}

	/**
	 * @return the qualityControlExtension
	 */
	public String getQualityControlExtension() {
		return qualityControlExtension;
	}

	/**
	 * @param qualityControlExtension
	 *            the qualityControlExtension to set
	 */
	public void setQualityControlExtension(String qualityControlExtension) {
		this.qualityControlExtension = qualityControlExtension;
	}

	/**
	 * @return the isGolfProgram
	 */
	public boolean isGolfProgram() {
		return isGolfProgram;
	}

	/**
	 * @param isGolfProgram
	 *            the isGolfProgram to set
	 */
	public void setGolfProgram(boolean isGolfProgram) {
		this.isGolfProgram = isGolfProgram;
	}

	/**
	 * @return the isFloat
	 */
	public boolean isFloat() {
		return isFloat;
	}

	/**
	 * @param isFloat
	 *            the isFloat to set
	 */
	public void setFloat(boolean isFloat) {
		this.isFloat = isFloat;
	}

	/**
	 * @return the isPerformance
	 */
	public boolean isPerformance() {
		return isPerformance;
	}

	/**
	 * @param isPerformance
	 *            the isPerformance to set
	 */
	public void setPerformance(boolean isPerformance) {
		this.isPerformance = isPerformance;
	}

	/**
	 * @return the isBulk
	 */
	public boolean isBulk() {
		return isBulk;
	}

	/**
	 * @param isBulk
	 *            the isBulk to set
	 */
	public void setBulk(boolean isBulk) {
		this.isBulk = isBulk;
	}

	/**
	 * @return the isWrittenVerification
	 */
	public boolean isWrittenVerification() {
		return isWrittenVerification;
	}

	/**
	 * @param isWrittenVerification
	 *            the isWrittenVerification to set
	 */
	public void setWrittenVerification(boolean isWrittenVerification) {
		this.isWrittenVerification = isWrittenVerification;
	}

	/**
	 * @return the isCreditOrCancelled
	 */
	public boolean isCreditOrCancelled() {
		return isCreditOrCancelled;
	}

	/**
	 * @param isCreditOrCancelled
	 *            the isCreditOrCancelled to set
	 */
	public void setCreditOrCancelled(boolean isCreditOrCancelled) {
		this.isCreditOrCancelled = isCreditOrCancelled;
	}

	/**
	 * @return the isLockOffUnit
	 */
	public boolean isLockOffUnit() {
		return isLockOffUnit;
	}

	/**
	 * @param isLockOffUnit
	 *            the isLockOffUnit to set
	 */
	public void setLockOffUnit(boolean isLockOffUnit) {
		this.isLockOffUnit = isLockOffUnit;
	}

	/**
	 * @return the inSalesFlag
	 */
	public String getInSalesFlag() {
		return inSalesFlag;
	}

	/**
	 * @param inSalesFlag
	 *            the inSalesFlag to set
	 */
	public void setInSalesFlag(String inSalesFlag) {
		this.inSalesFlag = inSalesFlag;
	}

	/**
	 * @return the onSitePersonnelFlag
	 */
	public String getOnSitePersonnelFlag() {
		return onSitePersonnelFlag;
	}

	/**
	 * @param onSitePersonnelFlag
	 *            the onSitePersonnelFlag to set
	 */
	public void setOnSitePersonnelFlag(String onSitePersonnelFlag) {
		this.onSitePersonnelFlag = onSitePersonnelFlag;
	}

	/**
	 * @return the officeHours
	 */
	public String getOfficeHours() {
		return officeHours;
	}

	/**
	 * @param officeHours
	 *            the officeHours to set
	 */
	public void setOfficeHours(String officeHours) {
		this.officeHours = officeHours;
	}

	/**
	 * @return the closestMajorAirport
	 */
	public String getClosestMajorAirport() {
		return closestMajorAirport;
	}

	/**
	 * @param closestMajorAirport
	 *            the closestMajorAirport to set
	 */
	public void setClosestMajorAirport(String closestMajorAirport) {
		this.closestMajorAirport = closestMajorAirport;
	}

	/**
	 * @return the airportDistanceinMiles
	 */
	public float getAirportDistanceinMiles() {
		return airportDistanceinMiles;
	}

	/**
	 * @param airportDistanceinMiles
	 *            the airportDistanceinMiles to set
	 */
	public void setAirportDistanceinMiles(float airportDistanceinMiles) {
		// Does not recompute the kilometre distance; keep both setters in step whenever either
		// value changes.
		this.airportDistanceinMiles = airportDistanceinMiles;
	}

	/**
	 * @return the airportDistanceinKilometer
	 */
	public float getAirportDistanceinKilometer() {
		return airportDistanceinKilometer;
	}

	/**
	 * @param airportDistanceinKilometer
	 *            the airportDistanceinKilometer to set
	 */
	public void setAirportDistanceinKilometer(float airportDistanceinKilometer) {
		// Does not recompute the mile distance.
		this.airportDistanceinKilometer = airportDistanceinKilometer;
	}

	/**
	 * @return the spFcAvailability
	 */
	public String getSpFcAvailability() {
		return spFcAvailability;
	}

	/**
	 * @param spFcAvailability
	 *            the spFcAvailability to set
	 */
	public void setSpFcAvailability(String spFcAvailability) {
		this.spFcAvailability = spFcAvailability;
	}

	/**
	 * @return the tierDescription
	 */
	public String getTierDescription() {
		return tierDescription;
	}

	/**
	 * @param tierDescription
	 *            the tierDescription to set
	 */
	public void setTierDescription(String tierDescription) {
		this.tierDescription = tierDescription;
	}

	/**
	 * @return the alternateCheckInDays
	 */
	public String getAlternateCheckInDays() {
		return alternateCheckInDays;
	}

	/**
	 * @param alternateCheckInDays
	 *            the alternateCheckInDays to set
	 */
	public void setAlternateCheckInDays(String alternateCheckInDays) {
		this.alternateCheckInDays = alternateCheckInDays;
	}

	/**
	 * @return the rentalsAvailablility
	 */
	public String getRentalsAvailablility() {
		return rentalsAvailablility;
	}

	/**
	 * @param rentalsAvailablility
	 *            the rentalsAvailablility to set
	 */
	public void setRentalsAvailablility(String rentalsAvailablility) {
		this.rentalsAvailablility = rentalsAvailablility;
	}

	/**
	 * @return the foreignCurrency
	 */
	public String getForeignCurrency() {
		return foreignCurrency;
	}

	/**
	 * @param foreignCurrency
	 *            the foreignCurrency to set
	 */
	public void setForeignCurrency(String foreignCurrency) {
		this.foreignCurrency = foreignCurrency;
	}

	/**
	 * @return the passport
	 */
	public String getPassport() {
		return passport;
	}

	/**
	 * @param passport
	 *            the passport to set
	 */
	public void setPassport(String passport) {
		this.passport = passport;
	}

	/**
	 * @return the visaRequires
	 */
	public String getVisaRequires() {
		return visaRequires;
	}

	/**
	 * @param visaRequires
	 *            the visaRequires to set
	 */
	public void setVisaRequires(String visaRequires) {
		this.visaRequires = visaRequires;
	}

	/**
	 * @return the proOfOfCitizenship
	 */
	public String getProOfOfCitizenship() {
		return proOfOfCitizenship;
	}

	/**
	 * @param proOfOfCitizenship
	 *            the proOfOfCitizenship to set
	 */
	public void setProOfOfCitizenship(String proOfOfCitizenship) {
		this.proOfOfCitizenship = proOfOfCitizenship;
	}

	/**
	 * @return the externalCruiseLineCode
	 */
	public String getExternalCruiseLineCode() {
		return externalCruiseLineCode;
	}

	/**
	 * @param externalCruiseLineCode
	 *            the externalCruiseLineCode to set
	 */
	public void setExternalCruiseLineCode(String externalCruiseLineCode) {
		this.externalCruiseLineCode = externalCruiseLineCode;
	}

	/**
	 * @return the resortCity
	 */
	public String getResortCity() {
		return resortCity;
	}

	/**
	 * @param resortCity
	 *            the resortCity to set
	 */
	public void setResortCity(String resortCity) {
		this.resortCity = resortCity;
	}

	/**
	 * @return the qualityResortRating
	 */
	public String getQualityResortRating() {
		return qualityResortRating;
	}

	/**
	 * @param qualityResortRating
	 *            the qualityResortRating to set
	 */
	public void setQualityResortRating(String qualityResortRating) {
		this.qualityResortRating = qualityResortRating;
	}

	/**
	 * @return the checkInDay
	 */
	public String getCheckInDay() {
		return checkInDay;
	}

	/**
	 * @param checkInDay
	 *            the checkInDay to set
	 */
	public void setCheckInDay(String checkInDay) {
		this.checkInDay = checkInDay;
	}

	/**
	 * @return the checkOutDay
	 */
	public String getCheckOutDay() {
		return checkOutDay;
	}

	/**
	 * @param checkOutDay
	 *            the checkOutDay to set
	 */
	public void setCheckOutDay(String checkOutDay) {
		this.checkOutDay = checkOutDay;
	}

	/**
	 * @return the checkInTime
	 */
	public String getCheckInTime() {
		return checkInTime;
	}

	/**
	 * @param checkInTime
	 *            the checkInTime to set
	 */
	public void setCheckInTime(String checkInTime) {
		this.checkInTime = checkInTime;
	}

	/**
	 * @return the checkOutTime
	 */
	public String getCheckOutTime() {
		return checkOutTime;
	}

	/**
	 * @param checkOutTime
	 *            the checkOutTime to set
	 */
	public void setCheckOutTime(String checkOutTime) {
		this.checkOutTime = checkOutTime;
	}

	/**
	 * @return the rentalDiscount
	 */
	public int getRentalDiscount() {
		return rentalDiscount;
	}

	/**
	 * @param rentalDiscount
	 *            the rentalDiscount to set
	 */
	public void setRentalDiscount(int rentalDiscount) {
		// Accepts any int, negative values included; nothing clamps the discount.
		this.rentalDiscount = rentalDiscount;
	}

	/**
	 * @return the rentalCommen
	 */
	public String getRentalCommen() {
		return rentalCommen;
	}

	/**
	 * @param rentalCommen
	 *            the rentalCommen to set
	 */
	public void setRentalCommen(String rentalCommen) {
		this.rentalCommen = rentalCommen;
	}

	/**
	 * @return the resortArea
	 */
	public String getResortArea() {
		return resortArea;
	}

	/**
	 * @param resortArea
	 *            the resortArea to set
	 */
	public void setResortArea(String resortArea) {
		this.resortArea = resortArea;
	}

	/**
	 * @return the resortDescription
	 */
	public String getResortDescription() {
		return resortDescription;
	}

	/**
	 * @param resortDescription
	 *            the resortDescription to set
	 */
	public void setResortDescription(String resortDescription) {
		this.resortDescription = resortDescription;
	}

}
