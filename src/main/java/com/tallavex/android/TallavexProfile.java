/*
 * A plain mutable record. The full constructor fills every field except the profile id, the copy
 * constructor duplicates them all, and each field has a getter and setter of the same name.
 * GetDeviceProfile turns the fields into the batch's JSON header, converting the two connection
 * codes through TallavexStatic on the way.
 */
package com.tallavex.android;

import org.json.JSONObject;

/**
 * The device and application profile that a batch of events is posted under; stored as one row of
 * the profile table, and sent as the top level of each posted batch.
 */
public class TallavexProfile {
	/**
	 * Row id in the profile table; it stays 0 until ProfileId(int) sets it, since the full
	 * constructor does not take it.
	 */
	private int _profileId;
	/**
	 * Numeric SDK kind, posted as is.
	 */
	private int _sdkType;
	private String _sdkVersion;
	private String _applicationId;
	private String _applicationType;
	private String _applicationChannel;
	private String _applicationVersion;
	private String _userId;
	/**
	 * Posted unchanged under the session restart field name.
	 */
	private int _sessionRestartTime;
	/**
	 * Raw connection code; TallavexStatic.ConnectionType converts it only when it is posted.
	 */
	private int _connectionType;
	private boolean _isRoaming;
	/**
	 * Name of the location source; a null drops it from the posted header.
	 */
	private String _locationSource;
	/**
	 * The four location values stay 0 when unset, and are posted as numbers even then.
	 */
	private double _locationAltitude;
	private double _locationLatitude;
	private double _locationLongitude;
	/**
	 * Stored as a float and widened to double when put into JSON.
	 */
	private float _locationAccuracy;
	private String _operator;
	private String _operatorName;
	private String _operatorCountryIso;
	private String _simOperator;
	private String _brand;
	private String _device;
	private String _model;
	private String _product;
	private String _version;
	private String _buildId;
	/**
	 * Raw operator connection code, converted by TallavexStatic.OperatorConnectionType when
	 * posted.
	 */
	private int _operatorConnectionType;

	/**
	 * Every field starts at its Java default (0, false or null), ready to be filled through the
	 * setters.
	 */
	public TallavexProfile() {
	}

	/**
	 * Parameters follow the field order with the profile id left out. A mix-up among the many
	 * adjacent String arguments still compiles, so callers must keep the order.
	 */
	public TallavexProfile(int sdkType,
			String sdkVersion,
			String applicationId,
			String applicationType,
			String applicationChannel,
			String applicationVersion,
			String userId,
			int sessionRestartTime,
			int connectionType,
			boolean isRoaming,
			String locationSource,
			double locationAltitude,
			double locationLatitude,
			double locationLongitude,
			float locationAccuracy,
			String operator,
			String operatorName,
			String operatorCountryIso,
			String simOperator,
			String brand,
			String device,
			String model,
			String product,
			String version,
			String buildId,
			int operatorConnectionType) {
		_sdkType = sdkType;
		_sdkVersion = sdkVersion;
		_applicationId = applicationId;
		_applicationType = applicationType;
		_applicationChannel = applicationChannel;
		_applicationVersion = applicationVersion;
		_userId = userId;
		_sessionRestartTime = sessionRestartTime;
		_connectionType = connectionType;
		_isRoaming = isRoaming;
		_locationSource = locationSource;
		_locationAltitude = locationAltitude;
		_locationLatitude = locationLatitude;
		_locationLongitude = locationLongitude;
		_locationAccuracy = locationAccuracy;
		_operator = operator;
		_operatorName = operatorName;
		_operatorCountryIso = operatorCountryIso;
		_simOperator = simOperator;
		_brand = brand;
		_device = device;
		_model = model;
		_product = product;
		_version = version;
		_buildId = buildId;
		_operatorConnectionType = operatorConnectionType;
	}

	/**
	 * Copies every field, the profile id included, so the copy refers to the same stored row.
	 */
	public TallavexProfile(TallavexProfile other) {
		_profileId = other._profileId;
		_sdkType = other._sdkType;
		_sdkVersion = other._sdkVersion;
		_applicationId = other._applicationId;
		_applicationType = other._applicationType;
		_applicationChannel = other._applicationChannel;
		_applicationVersion = other._applicationVersion;
		_userId = other._userId;
		_sessionRestartTime = other._sessionRestartTime;
		_connectionType = other._connectionType;
		_isRoaming = other._isRoaming;
		_locationSource = other._locationSource;
		_locationAltitude = other._locationAltitude;
		_locationLatitude = other._locationLatitude;
		_locationLongitude = other._locationLongitude;
		_locationAccuracy = other._locationAccuracy;
		_operator = other._operator;
		_operatorName = other._operatorName;
		_operatorCountryIso = other._operatorCountryIso;
		_simOperator = other._simOperator;
		_brand = other._brand;
		_device = other._device;
		_model = other._model;
		_product = other._product;
		_version = other._version;
		_buildId = other._buildId;
		_operatorConnectionType = other._operatorConnectionType;
	}

	/**
	 * Neither getters nor setters check or convert the value; each setter is told apart from its
	 * getter by the argument it takes.
	 */
	public int ProfileId() {
		return _profileId;
	}

	public void ProfileId(int profileId) {
		_profileId = profileId;
	}

	public int SdkType() {
		return _sdkType;
	}

	public void SdkType(int sdkType) {
		_sdkType = sdkType;
	}

	public String SdkVersion() {
		return _sdkVersion;
	}

	public void SdkVersion(String sdkVersion) {
		_sdkVersion = sdkVersion;
	}

	public String ApplicationId() {
		return _applicationId;
	}

	public void ApplicationId(String applicationId) {
		_applicationId = applicationId;
	}

	public String ApplicationType() {
		return _applicationType;
	}

	public void ApplicationType(String applicationType) {
		_applicationType = applicationType;
	}

	public String ApplicationChannel() {
		return _applicationChannel;
	}

	public void ApplicationChannel(String applicationChannel) {
		_applicationChannel = applicationChannel;
	}

	public String ApplicationVersion() {
		return _applicationVersion;
	}

	public void ApplicationVersion(String applicationVersion) {
		_applicationVersion = applicationVersion;
	}

	public String UserId() {
		return _userId;
	}

	public void UserId(String userId) {
		_userId = userId;
	}

	public int SessionRestartTime() {
		return _sessionRestartTime;
	}

	public void SessionRestartTime(int sessionRestartTime) {
		_sessionRestartTime = sessionRestartTime;
	}

	/**
	 * Returns the raw code, not the form GetDeviceProfile posts.
	 */
	public int ConnectionType() {
		return _connectionType;
	}

	public void ConnectionType(int connectionType) {
		_connectionType = connectionType;
	}

	public boolean IsRoaming() {
		return _isRoaming;
	}

	/**
	 * Overwrites the roaming flag; the next GetDeviceProfile call picks it up, since the JSON is
	 * built fresh each time.
	 */
	public void IsRoaming(boolean isRoaming) {
		_isRoaming = isRoaming;
	}

	public String LocationSource() {
		return _locationSource;
	}

	public void LocationSource(String locationSource) {
		_locationSource = locationSource;
	}

	public double LocationAltitude() {
		return _locationAltitude;
	}

	public void LocationAltitude(double locationAltitude) {
		_locationAltitude = locationAltitude;
	}

	public double LocationLatitude() {
		return _locationLatitude;
	}

	public void LocationLatitude(double locationLatitude) {
		_locationLatitude = locationLatitude;
	}

	public double LocationLongitude() {
		return _locationLongitude;
	}

	public void LocationLongitude(double locationLongitude) {
		_locationLongitude = locationLongitude;
	}

	/**
	 * Returns the stored float; only the JSON form is widened.
	 */
	public float LocationAccuracy() {
		return _locationAccuracy;
	}

	public void LocationAccuracy(float locationAccuracy) {
		_locationAccuracy = locationAccuracy;
	}

	public String Operator() {
		return _operator;
	}

	public void Operator(String operator) {
		_operator = operator;
	}

	public String OperatorName() {
		return _operatorName;
	}

	public void OperatorName(String operatorName) {
		_operatorName = operatorName;
	}

	public String OperatorCountryIso() {
		return _operatorCountryIso;
	}

	public void OperatorCountryIso(String operatorCountryIso) {
		_operatorCountryIso = operatorCountryIso;
	}

	public String SimOperator() {
		return _simOperator;
	}

	public void SimOperator(String simOperator) {
		_simOperator = simOperator;
	}

	public String Brand() {
		return _brand;
	}

	public void Brand(String brand) {
		_brand = brand;
	}

	public String Device() {
		return _device;
	}

	public void Device(String device) {
		_device = device;
	}

	public String Model() {
		return _model;
	}

	public void Model(String model) {
		_model = model;
	}

	public String Product() {
		return _product;
	}

	public void Product(String product) {
		_product = product;
	}

	public String Version() {
		return _version;
	}

	public void Version(String version) {
		_version = version;
	}

	public String BuildId() {
		return _buildId;
	}

	public void BuildId(String buildId) {
		_buildId = buildId;
	}

	public int OperatorConnectionType() {
		return _operatorConnectionType;
	}

	public void OperatorConnectionType(int operatorConnectionType) {
		_operatorConnectionType = operatorConnectionType;
	}

	/**
	 * The batch's top-level object; the caller adds the "Events" array to it.
	 */
	public JSONObject GetDeviceProfile() {
		// Built fresh on each call, so setter changes show up in the next batch; the keys come
		// from TallavexFieldNames.
		JSONObject returnValue = new JSONObject();
		// Every put sits in one try, so the first exception stops all later puts.
		try {
			returnValue.put(TallavexFieldNames.POST_SDKTYPE, _sdkType);
			returnValue.put(TallavexFieldNames.POST_SDKVERSION, _sdkVersion);
			returnValue.put(TallavexFieldNames.POST_APPLICATIONID, _applicationId);
			returnValue.put(TallavexFieldNames.POST_APPLICATIONTYPE, _applicationType);
			// The order of the puts has no effect on the output, as JSON object keys are
			// unordered.
			returnValue.put(TallavexFieldNames.POST_APPLICATIONVERSION, _applicationVersion);
			returnValue.put(TallavexFieldNames.POST_APPLICATIONCHANNEL, _applicationChannel);
			// A null string, such as an unknown user id, makes put drop the key, so that field is
			// absent from the batch rather than null.
			returnValue.put(TallavexFieldNames.POST_USERID, _userId);
			returnValue.put(TallavexFieldNames.POST_SESSIONRESTARTTIME, _sessionRestartTime);
			// The two connection codes are the only fields converted before posting.
			returnValue.put(TallavexFieldNames.POST_CONNECTIONTYPE, TallavexStatic.ConnectionType(_connectionType));
			returnValue.put(TallavexFieldNames.POST_OPERATORCONNECTIONTYPE, TallavexStatic.OperatorConnectionType(_operatorConnectionType));
			// The roaming flag is posted as a JSON boolean.
			returnValue.put(TallavexFieldNames.POST_ISROAMING, _isRoaming);
			returnValue.put(TallavexFieldNames.POST_LOCATIONSOURCE, _locationSource);
			// A NaN or infinite altitude makes put throw here, which leaves out this field and
			// every later one.
			returnValue.put(TallavexFieldNames.POST_LOCATIONALTITUDE, _locationAltitude);
			returnValue.put(TallavexFieldNames.POST_LOCATIONLATITUDE, _locationLatitude);
			returnValue.put(TallavexFieldNames.POST_LOCATIONLONGITUDE, _locationLongitude);
			// The float accuracy is widened to double by put, so it may show extra digits; for
			// example, 0.1f becomes 0.10000000149011612.
			returnValue.put(TallavexFieldNames.POST_LOCATIONACCURACY, _locationAccuracy);
			returnValue.put(TallavexFieldNames.POST_OPERATOR, _operator);
			returnValue.put(TallavexFieldNames.POST_OPERATORNAME, _operatorName);
			// The operator's country ISO goes under the country field name.
			returnValue.put(TallavexFieldNames.POST_COUNTRYISO, _operatorCountryIso);
			// The SIM operator is posted under the SIM field name.
			returnValue.put(TallavexFieldNames.POST_SIM, _simOperator);
			returnValue.put(TallavexFieldNames.POST_DEVICEBRAND, _brand);
			// Device is posted as the device make, version as the OS version, and buildId as the
			// device version.
			returnValue.put(TallavexFieldNames.POST_DEVICEMAKE, _device);
			returnValue.put(TallavexFieldNames.POST_DEVICEMODEL, _model);
			returnValue.put(TallavexFieldNames.POST_PRODUCT, _product);
			returnValue.put(TallavexFieldNames.POST_OPERATINGSYSTEMVERSION, _version);
			returnValue.put(TallavexFieldNames.POST_DEVICEVERSION, _buildId);
		} catch (Exception ex) {
		}
		// Whatever was put before any failure is returned; the method never throws.
		return returnValue;
	}
}
