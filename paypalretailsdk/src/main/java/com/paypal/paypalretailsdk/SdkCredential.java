package com.paypal.paypalretailsdk;

/**
 * The SdkCredential object holds credentials for the PayPal REST API.
 */
public class SdkCredential {

  /**
   * Constant for a sandbox PayPal REST API endpoint
   */
  public static final String sandboxService = "sandbox";
  /**
   * Constant for a stage PayPal REST API endpoint
   */
  public static final String stageService = "stage";
  /**
   * Constant for a live PayPal REST API endpoint
   */
  public static final String liveService = "live";
  /**
   * Constant for a mockserver Endpoint
   */
  public static final String mockService = "mockserver";

  /**
   * Fields are package-private, with no getters here.
   */
  String environment;
  String repository;
  String clientId;
  String clientSecret;
  String accessToken;
  String refreshUrl;
  String refreshToken;

  /**
   * Constructor to initialize with only environment
   *
   * @param environment one of `SdkCredential.sandboxService`, `SdkCredential.stageService`,
   *                    `SdkCredential.liveService` or `SdkCredential.mockService`
   */
  public SdkCredential(String environment) {
    // Lowercased so "LIVE" or "Sandbox" match the lowercase constants; a null environment throws
    // NullPointerException here.
    this.environment = environment.toLowerCase();
    // The repository is derived from the lowercased environment and can be replaced later with
    // setRepository.
    repository = repositoryForEnvironment(this.environment);
  }

  /**
   * Constructor to initialize with environment & accessToken
   *
   * @param environment one of `SdkCredential.sandboxService`, `SdkCredential.stageService`,
   *                    `SdkCredential.liveService` or `SdkCredential.mockService`
   * @param accessToken the access token
   */
  public SdkCredential(String environment, String accessToken) {
    this.environment = environment.toLowerCase();
    this.accessToken = accessToken;
    repository = repositoryForEnvironment(this.environment);
  }

  /**
   * Declared to throw IllegalArgumentException; anything the resolver throws leaves the
   * constructors, and no credential is built.
   */
  private String repositoryForEnvironment(String environment) throws IllegalArgumentException {
    return RepositoryResolver.resolveFromEnvironment(environment);
  }

  /**
   * Sets the token refresh url
   *
   * @param refreshUrl token refresh url endpoint
   */
  public SdkCredential setTokenRefreshCredentials(String refreshUrl) {
    // Does the same as setTokenRefreshUrl; both set only refreshUrl.
    this.refreshUrl = refreshUrl;
    return this;
  }

  /**
   * Sets the token refresh url
   *
   * @param refreshUrl token refresh url endpoint
   */
  public SdkCredential setTokenRefreshUrl(String refreshUrl) {
    this.refreshUrl = refreshUrl;
    return this;
  }

  /**
   * Set Repository.
   *
   * @param repository String to define the Repository
   */
  public SdkCredential setRepository(String repository) {
    // Overrides the repository derived from the environment in the constructor.
    this.repository = repository;
    return this;
  }

  /**
   * Sets first party client credentials to the credential object
   *
   * @param clientId     client id
   * @param clientSecret client secret
   */
  public SdkCredential setFirstPartyCredentials(String clientId, String clientSecret) {
    this.clientId = clientId;
    this.clientSecret = clientSecret;
    return this;
  }

  /**
   * Sets third party access token to the credential object
   *
   * @param accessToken access token to use for REST API access
   */
  public SdkCredential setThirdPartyCredentials(String accessToken) {
    // Overwrites any access token given to the two-argument constructor.
    this.accessToken = accessToken;
    return this;
  }
}
