/*
 * Maps an environment name to a repository name: live and sandbox give production, stage-prefixed
 * names and mockserver give dev-stage-1, and any other name passes through unchanged.
 */
package com.paypal.paypalretailsdk;

class RepositoryResolver {

  private RepositoryResolver() {
  }

  public static String resolveFromEnvironment(String environment) throws IllegalArgumentException {
    if (environment.equalsIgnoreCase("live")) {
      return "production";
    }
    else if (environment.equalsIgnoreCase("sandbox")) {
      return "production";
    }
    else if (environment.startsWith("stage") || environment.equalsIgnoreCase("mockserver")) {
      return "dev-stage-1";
    }
    else {
      return environment;
    }

  }
}
