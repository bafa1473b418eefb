/*
 * Builds an Authorization header for the require_header protocol. It joins the request type,
 * requestor ID, a random nonce, the signature method, the current time in milliseconds and the
 * request path. It signs that text with an HMAC using the secret key, then appends the public key
 * and the signature. All three keys are fixed at construction.
 */
package com.jalsator.tve.adobe.services.utils;

import com.jalsator.security.HMACSignature;

import java.security.SignatureException;
import java.util.Date;
import java.util.UUID;

/**
 * Creates an Authorization header for the require_header protocol.
 *
 */
public class AuthHeaderFactory
{
	//
	// PROPERTIES
	//
	
	/** API Public key */
	protected String m_publicKey;
	
	/** API Secret key */
	protected String m_secretKey;
	
	/** API Requestor ID */
	protected String m_requestorID;
	
	//
	// CONSTRUCTOR
	//

	/** constructor */
	public AuthHeaderFactory(
		String p_requestorID,
		String p_secretKey,
		String p_publicKey
	)
	{
		m_requestorID = p_requestorID;
		m_secretKey = p_secretKey;
		m_publicKey = p_publicKey;
	}
	
	//
	// PUBLIC METHODS
	//
	
	public String create(String p_requestType, String p_path) throws SignatureException
	{
		String header = "";
		String delimiter = ", ";
		
		header += p_requestType + " ";
		header += "requestor_id=" + m_requestorID + delimiter;
		header += "nonce=" + UUID.randomUUID() + delimiter;
		header += "signature_method=HMAC-SHA1" + delimiter;
		header += "request_time="+(new Date().getTime()) + delimiter;
		header += "request_uri=" + p_path;

		// Only the text built so far is signed; public_key and signature come after it, so this
		// order of steps must stay.
		String signature = HMACSignature.calculateRFC2104HMAC(header, m_secretKey);
		
		header += delimiter + "public_key=" + m_publicKey + delimiter + "signature=" + signature;
		
		return header;
	}
}
