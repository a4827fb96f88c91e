package stubserver;

import okhttp3.mockwebserver.MockResponse;

/** Medical loans: GET http://api.clinic.example/v4/loanmedical answers data/loans.json. */
final class LoanRoutes implements Route {
    @Override
    public MockResponse serve(Call call) throws Exception {
        if (!call.is("GET", "api.clinic.example", "/v4/loanmedical")) return null;
        return Call.json(Call.data("loans.json"));
    }
}
