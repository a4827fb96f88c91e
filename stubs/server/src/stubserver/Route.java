package stubserver;

import okhttp3.mockwebserver.MockResponse;

/** One area's part of the replacement server. */
interface Route {
    /** The response to the call, or null when the call is not this route's. */
    MockResponse serve(Call call) throws Exception;
}
